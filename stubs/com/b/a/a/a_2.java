// Stand-in for the analytics SDK's activity tracking (obfuscated names kept; no registry serves
// it): it logs what it is told.
package com.b.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class a_2 {
	private static final String TAG = "Analytics";

	/** Tracks that activity. */
	public static void c(Activity activity) {
		Log.i(TAG, "tracking " + activity.getLocalClassName());
	}

	/** The app went to the background. */
	public static void a(Context context) {
		Log.i(TAG, "pause");
	}

	/** The app came back. */
	public static void b(Context context) {
		Log.i(TAG, "resume");
	}
}
