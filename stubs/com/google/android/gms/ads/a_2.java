// Stand-in for the ad SDK's ad listener base (obfuscated names kept; the SDK is not rebuilt here).
package com.google.android.gms.ads;

public class a_2 {
	/** The ad loaded. */
	public void a() {
	}

	/** The ad failed to load, with the error code. */
	public void a(int code) {
	}

	/** The ad opened. */
	public void b() {
	}

	/** The ad closed. */
	public void c() {
	}

	/** The user left the app from the ad. */
	public void d() {
	}
}
