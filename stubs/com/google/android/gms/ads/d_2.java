// Stand-in for the ad SDK's ad request (obfuscated names kept; the SDK is not rebuilt here): it
// only carries the test devices that asked for test ads.
package com.google.android.gms.ads;

import java.util.List;

public class d_2 {
	/** The emulator's test-device id. */
	public static final String a = "EMULATOR";

	final List<String> testDevices;

	d_2(List<String> testDevices) {
		this.testDevices = testDevices;
	}
}
