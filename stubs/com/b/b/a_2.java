// Stand-in for the online-parameter SDK (obfuscated names kept; no registry serves it). Nothing
// is fetched here: parameters are read from the preferences file where fetched ones would be kept.
package com.b.b;

import android.content.Context;
import android.util.Log;

public class a_2 {
	/** The preferences file that holds the parameters. */
	public static final String PREFERENCES = "online_config";
	private static final String TAG = "OnlineConfig";
	private static final a_2 instance = new a_2();

	public static a_2 a() {
		return instance;
	}

	/** Debug logging. */
	public void a(boolean debug) {
		Log.i(TAG, "debug " + debug);
	}

	/** Refreshes the parameters; there is no server to fetch them from. */
	public void a(Context context) {
		Log.i(TAG, "update: kept parameters only");
	}

	/** Starts with that app key and channel. */
	public void a(Context context, String appKey, String channel) {
		Log.i(TAG, "start app " + appKey + " channel " + channel);
	}

	/** The parameter's value, "" for one never set. */
	public String a(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}
}
