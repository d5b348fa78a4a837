// Stand-in for the analytics SDK's agent (obfuscated names kept; no registry serves it): it logs
// what it is told.
package com.b.a;

import android.util.Log;

public class b_2 {
	static final String TAG = "Analytics";

	/** Debug logging. */
	public static void a(boolean debug) {
		Log.i(TAG, "debug " + debug);
	}

	/** Starts the session with that configuration. */
	public static void a(d config) {
		Log.i(TAG, "start app " + config.appKey + " channel " + config.channel);
	}
}
