/*
 * Yes button of the rating prompt; it opens the app's store page through AdHelper.
 */
package com.ht.ads;

import android.content.DialogInterface;

class RateClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AdHelper.openStore();
	}
}
