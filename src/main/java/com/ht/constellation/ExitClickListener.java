/*
 * Positive button of the exit prompt; it finishes the owner activity it was given when the prompt
 * was built.
 */
package com.ht.constellation;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	final MyMIDlet owner;
	
	ExitClickListener(MyMIDlet owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}
	
}
