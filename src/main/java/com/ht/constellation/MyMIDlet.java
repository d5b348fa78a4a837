/*
 * Main activity that connects the game canvas to its base class and to the ad helper. onCreate
 * starts the ads through AdHelper.init, and pause and resume are passed on to AdHelper. The back
 * key opens an exit prompt and asks for ad slot 4. The static instance and engine fields are set
 * on construction or first use and cleared by a(boolean).
 */
package com.ht.constellation;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.board.GameCanvas;
import com.ht.ads.AdHelper;

public class MyMIDlet 
extends a.a.c.b_2
{
	public static MyMIDlet instance;
	public static GameCanvas engine;
	public static String[] languageDirs = new String[]{"en/", "zh/"};
	
	public MyMIDlet() {
		instance = this;
		a(this, "com.ht.constellation");
	}


	/**
	 * languageIndex 0 gives en/ and 1 gives zh/; any other value is out of range for languageDirs.
	 */
	public static String getLanguageDir() {
		return languageDirs[languageIndex];
	}
	@Override
	public void a(boolean flag)
	{
		// e() is called on the saved instance before the static references are cleared, so a later
		// b() builds a new GameCanvas.
		instance.e();
		instance = null;
		engine = null;
	}

	@Override
	protected void b()
	{
		// The canvas is created once and reused on later calls until a(boolean) clears it.
		if(engine == null) {
			engine = new GameCanvas();
		}
		
		a.a.a.b_2.a(this).a(engine);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AdHelper.init(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AdHelper.destroySdk(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setMessage(messages[languageIndex])
	        .setNegativeButton(negativeLabels[languageIndex], new CancelExitListener(this) )
	        .setPositiveButton(positiveLabels[languageIndex], new ExitClickListener(this) )
	        .show();
			
			AdHelper.showInterstitial(4);
			
			// Returning true takes the back key, so the activity stays open until the Yes button
			// finishes it.
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdHelper.pauseSdk(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdHelper.resumeSdk(this);
	}
	
}
