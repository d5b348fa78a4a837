package com.ht.platform;

import com.ht.ads.AdHelper;

/**
 * What the game asks of the platform: interstitials at its events and the rate prompt.
 */
public class Platform {
	/**
	 * Shows the interstitial of that slot: 0 splash left, 1 pause menu, 2 level won, 3 More, 4 Exit.
	 */
	public static void onEvent(int slot) {
		AdHelper.showInterstitial(slot);
	}

	/**
	 * Called from the game's thread, so the rate dialog is shown on the UI thread.
	 */
	public static void onFirstLevelWon() {
		AdHelper.activity.runOnUiThread(new ShowRateTask());
	}
}
