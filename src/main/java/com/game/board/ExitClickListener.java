package com.game.board;

import com.ht.constellation.MyMIDlet;

/**
 * Positive button of the exit dialog, which ends the app through finish.
 */
class ExitClickListener implements android.content.DialogInterface.OnClickListener {
	final GameCanvas outer;
	ExitClickListener(GameCanvas par2) {
		super();
		outer = par2;
	}
	
	@Override
	public void onClick(android.content.DialogInterface arg0, int arg1) {
		MyMIDlet.instance.finish();					
	}
}
