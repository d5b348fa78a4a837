package com.game.board;

/**
 * Negative button of the exit dialog; the dialog closes and nothing changes.
 */
class CancelClickListener implements android.content.DialogInterface.OnClickListener
{
	final GameCanvas outer;
	CancelClickListener(GameCanvas par2) {
		super();
		this.outer = par2;
	}
	
	@Override
	public void onClick(android.content.DialogInterface arg0, int arg1) {
		
	}
}
