// Stand-in for the ad SDK's ad request builder (obfuscated names kept; the SDK is not rebuilt here).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
	private final List<String> testDevices = new ArrayList<String>();

	/** Adds a test device. */
	public f_2 b(String deviceId) {
		testDevices.add(deviceId);
		return this;
	}

	/** Builds the request. */
	public d_2 a() {
		return new d_2(testDevices);
	}
}
