/*
 * Runnable posted by showInterstitial; it shows the slot's ad only if AdHelper created an object
 * for that index.
 */
package com.ht.ads;

class ShowAdTask implements Runnable {
	private final int index;
	
	ShowAdTask(int index) {
		this.index = index;
	}
	
	@Override
	public void run() {
		if(AdHelper.interstitials[index] != null) {
			AdHelper.interstitials[index].showAd();
		}
	}
	
}
