// Stand-in for the ad SDK's interstitial ad (obfuscated names kept). The SDK is not rebuilt here:
// no network and no views. A load marks the ad loaded at once; showing it logs the unit and
// reports the ad opened and closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class k {
	static final String TAG = "Ads";

	private String unitId;
	private a_2 listener = new a_2();
	private boolean loaded;

	public k(Context context) {
	}

	/** Sets the ad unit id. */
	public void a(String unitId) {
		this.unitId = unitId;
	}

	/** Sets the listener. */
	public void a(a_2 listener) {
		this.listener = listener;
	}

	/** Loads an ad for the request. */
	public void a(d_2 request) {
		loaded = true;
		Log.i(TAG, "loaded " + unitId + (request.testDevices.isEmpty() ? "" : " for test devices " + request.testDevices));
		listener.a();
	}

	/** Whether an ad is loaded. */
	public boolean a() {
		return loaded;
	}

	/** Shows the loaded ad. */
	public void b() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Log.i(TAG, "shown " + unitId);
		listener.b();
		listener.c();
	}
}
