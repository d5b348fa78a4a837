/*
 * Button handler that does nothing, so pressing the button only closes the dialog.
 */
package com.ht.ads;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
