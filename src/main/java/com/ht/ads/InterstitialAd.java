/*
 * Wraps the ad object for one slot and builds the full-screen message dialog used in debug mode.
 * init must run before loadAd or showAd, because both use the object that init creates. init also
 * attaches an InterstitialListener, which calls loadAd again from one of its callbacks. AdHelper
 * creates one instance per enabled slot and calls init and then loadAd; ShowAdTask later calls
 * showAd.
 */
package com.ht.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.k;

public class InterstitialAd {
	private k interstitial ;

	public static AlertDialog createFullScreenDialog(Activity activity, View view) {
		// The dialog is shown before its window content is set, so the given view replaces the
		// default AlertDialog layout; the transparent background lets the view's own colour fill
		// the screen.
		AlertDialog dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
	}
	
	static public void showMessageDialog(String msg) {
		try{
			RelativeLayout msgLayout = new RelativeLayout(AdHelper.activity);
			LayoutParams msgParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			msgLayout.setLayoutParams(msgParams);
			msgLayout.setBackgroundColor(Color.parseColor("#2E1310"));
			// Makes the full-screen layout clickable, so taps outside the X button are taken and
			// do nothing.
			msgLayout.setOnClickListener(new EmptyClickListener());
			LayoutParams btnClose = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			btnClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnClose.rightMargin = 20;
			btnClose.topMargin = 5;
			Button cancelButton = new Button(AdHelper.activity);
			cancelButton.setLayoutParams(btnClose);
			cancelButton.setTextSize(20);
			cancelButton.setText("X");
			cancelButton.setTextColor(Color.WHITE);
			msgLayout.addView(cancelButton);
			
			LayoutParams msgTextParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			msgTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			msgTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

			TextView msgText = new TextView(AdHelper.activity);
			msgText.setLayoutParams(msgTextParams);
			msgText.setGravity(Gravity.CENTER);
			msgText.setTextSize(18);
			msgText.setTextColor(Color.WHITE);

			msgLayout.addView(msgText);
			// For showInterstitial(4), the text reads ID 4, with the fixed label on a second line.
			msgText.setText(msg+"\nInterstitail AD");
			
			AlertDialog dialog = createFullScreenDialog(AdHelper.activity, msgLayout);
			// Attached only once the dialog exists, because DismissClickListener needs it; any
			// exception here, for example with no activity set, is printed and swallowed.
			cancelButton.setOnClickListener(new DismissClickListener(dialog));
		}catch(Exception e) {
			e.printStackTrace();
		}	
	}
	
	public void loadAd() {
		if(AdHelper.debug) {
			// In debug mode the builder is also given d_2.a and AdHelper.testId before a() builds
			// the request; otherwise a() is called with no extra steps.
			d_2 adRequest = new f_2().b(d_2.a)
					.b(AdHelper.testId).a(); 
			interstitial.a(adRequest);
		}else {
			d_2 adRequest = new f_2().a();
			interstitial.a(adRequest);
		}
	}
	
	public void init(Activity activity, String unitId) {
		interstitial = new k(activity);
		interstitial.a(unitId);
		InterstitialListener listener = new InterstitialListener(this);
		interstitial.a(listener);
	}
	
	public boolean showAd() {
		// Calls b() only when a() returns true, and returns false either way.
		if(interstitial.a()) {
			interstitial.b();
		}
		return false;
	}
}
