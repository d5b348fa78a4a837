/*
 * Handler for the exit dialog's negative button; its click does nothing, so the dialog simply
 * closes.
 */
package com.game.board;

class CancelClickListener implements android.content.DialogInterface.OnClickListener
{
	final GameCanvas outer;
	CancelClickListener(GameCanvas outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		
	}
}
