/*
 * Negative button of the exit prompt; it does nothing, so the dialog closes and the activity keeps
 * running.
 */
package com.ht.constellation;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
	final MyMIDlet owner;
	
	CancelExitListener(MyMIDlet owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
