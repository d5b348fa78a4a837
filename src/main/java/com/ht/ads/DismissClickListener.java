/*
 * Closes the given dialog on click; InterstitialAd uses it for the message dialog's X button.
 */
package com.ht.ads;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	private final AlertDialog dialog;
	DismissClickListener(AlertDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
	
}
