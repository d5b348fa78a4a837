/*
 * Handler for the exit dialog's positive button; its click calls finish() on the shared MyMIDlet
 * instance.
 */
package com.game.board;

import com.ht.constellation.MyMIDlet;

class ExitClickListener implements android.content.DialogInterface.OnClickListener {
	final GameCanvas outer;
	ExitClickListener(GameCanvas outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		MyMIDlet.instance.finish();					
	}
}
