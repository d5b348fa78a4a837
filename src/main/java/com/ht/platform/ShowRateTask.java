package com.ht.platform;

import com.ht.ads.AdHelper;

/**
 * Shows the rate dialog; posted to the UI thread.
 */
class ShowRateTask implements Runnable {
	@Override
	public void run() {
		AdHelper.showRateDialog();
	}
}
