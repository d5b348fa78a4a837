/*
 * Manages the app's interstitial ad slots, store link and rating prompt through static state that
 * every caller shares. init stores the activity, sets up the outside libraries, and lets a
 * per-channel string switch slot bits in enabledMask on or off. It then builds and loads one
 * InterstitialAd for each slot that has a non-empty unit id and an enabled bit. showInterstitial
 * later posts a ShowAdTask for a slot to the handler. openStore and showRateDialog use the
 * activity saved by init, so init must run first.
 */
package com.ht.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;

import java.util.List;

public class AdHelper {
	/**
	 * When true, showInterstitial first shows a labelled message dialog, initSdks passes true to
	 * the libraries, and loadAd adds testId to each request.
	 */
	public static boolean debug = false;
	public static String testId = "YOUR_TEST_DEVICE_ID";
	/**
	 * Set by init and read by later calls without a null check, so openStore and showRateDialog
	 * need init to have run.
	 */
	public static Activity activity;
	/**
	 * One entry per unitIds position, null where the slot is disabled or its unit id is empty;
	 * ShowAdTask reads it by slot index.
	 */
	static InterstitialAd[] interstitials;
	
	/**
	 * A slot's index is its position here, and showInterstitial and ShowAdTask use the same index.
	 */
	private static String[] unitIds  = new String[] {
			"YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2"
			, "YOUR_AD_UNIT_ID_3"
			, "YOUR_AD_UNIT_ID_4",  "YOUR_AD_UNIT_ID_5"
	};
	/**
	 * The no-argument Handler binds to the looper of the thread that initialises this class, so
	 * posted ads show on that thread.
	 */
	private static Handler handler = new Handler();
	/**
	 * Bit i enables slot i; 0x3FF sets bits 0 to 9, so all five slots start enabled until
	 * loadChargeMode changes them.
	 */
	private static int enabledMask = 0x3FF;
	
	/**
	 * Example: index 4 gives 1<<4 = 16, and 16 & 0x3FF is 16, so slot 4 is enabled; if
	 * loadChargeMode cleared bit 4, the result is 0.
	 */
	private static boolean isEnabled(int index) {
		if(((1<<index)&enabledMask) != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * The enabled check runs now, but the ad is shown later on the handler's thread; index must be
	 * below unitIds.length, or the array read in ShowAdTask fails.
	 */
	public static void showInterstitial(int index) {
		if(isEnabled(index)) {
			if(AdHelper.debug) {
				InterstitialAd.showMessageDialog("ID "+index);
			}
			handler.post(new ShowAdTask(index));
		}
	}	
	
	/**
	 * Also forms the per-channel key read in loadChargeMode, giving chargemode_10000.
	 */
	public static String getChannelId() {
		return "10000";
	}
	
	public static void init(Activity activity) {
		AdHelper.activity = activity;
		
		initSdks(activity);
		interstitials = new InterstitialAd[unitIds.length];
		for(int i=0; i<unitIds.length; i++) {
			// Slots that are disabled at this point get no object, so a bit that is turned on
			// after init has no ad to show.
			if(unitIds[i].equals("") || !isEnabled(i)) {
				interstitials[i] = null;
			}else {
				interstitials[i] = new InterstitialAd();
				// init must come before loadAd, because loadAd uses the object that init creates.
				interstitials[i].init(activity, unitIds[i]);
				interstitials[i].loadAd();
			}
		}
	}
	
	public static void pauseSdk(Context context) {
		com.b.a.a.a_2.a(context);
	}
	
	public static void resumeSdk(Context context) {
		com.b.a.a.a_2.b(context);
	}

	public static void destroySdk(Context context) {
		
	}
	
	private static void startIntent(Context context, Intent i) {
		try {
			// NEW_TASK lets a non-activity context start the activity; failures such as no
			// matching activity are printed and otherwise ignored.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	        context.startActivity(i);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
		
	private static void openStoreLink(Context context, String googlePlayUrl, Intent i) {
		String marketUrl = googlePlayUrl.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");
		// Pinning the intent to the Play Store package keeps any other app that accepts market
		// links from taking it.
		i.setPackage("com.android.vending");
		i.setData(Uri.parse(marketUrl));
		startIntent(context, i);
	}
	
	public static boolean isPackageEnabled(String packageName) {
		boolean enabled = false;
		try {
			PackageManager manager = activity.getPackageManager();
			// Throws for an unknown package, which the catch turns into false; the default state
			// counts as enabled, and any disabled state gives false.
			int eflag = manager.getApplicationEnabledSetting(packageName);
			if((eflag == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) ||
			     (eflag == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)) {
			    enabled = true;
			  }
		}catch (Exception e) {}
		return enabled;
	}
	
	private static void openUri(Context context, String url, Intent i) {
		i.setData(Uri.parse(url));
		// If no activity matches, the intent goes out without a package and the system picks the
		// handler.
		String handlingPackageName = findHandlerPackage(context, i);
		if(handlingPackageName != null) {
			i.setPackage(handlingPackageName);
		}
		startIntent(context, i);
	}
	
	private static String findHandlerPackage(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
        if (appList.size() > 0) {
            // Takes the first match of queryIntentActivities with no flags; null tells openUri to
            // leave the package unset.
            ResolveInfo ri = appList.get(0);
            android.content.pm.ActivityInfo activityInfo = ri.activityInfo;
            return activityInfo.packageName;
        }
        return null;
	}
	
	public static void openStore() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String googlePlayUrl = "https://play.google.com/store/apps/details?id="+activity.getPackageName();
		// Uses the market link when the Play Store package is enabled, and otherwise opens the web
		// URL with whatever app handles it.
		if(isMarketInstalled()) {
			openStoreLink(activity, googlePlayUrl, intent);
		}else {
			openUri(activity, googlePlayUrl, intent);
		}
	}
	
	public static boolean isMarketInstalled() {
		return isPackageEnabled("com.android.vending");
	}
	
	public static void showRateDialog() {
		// No only closes the dialog; Yes opens the app's store page.
		new AlertDialog.Builder(activity)
        .setMessage("If you like and give us 5 stars! We will do better!")
        .setNegativeButton("No", new NoopDialogListener() )
        .setPositiveButton("Yes", new RateClickListener())
        .show();
	}
	
	private static void loadChargeMode() {
		String baseKey = "chargemode";
		String mode = com.b.b.a_2.a().a(activity, baseKey);
		String channelKey = baseKey + "_" + getChannelId();
		String temp = com.b.b.a_2.a().a(activity, channelKey);
		// The per-channel value wins unless it is empty. A string shorter than ten digits leaves
		// the later bits as they were, so with the default mask "10" enables slot 0, disables slot
		// 1 and keeps slots 2 to 9 on.
		if("".equals(temp)) {
			temp = mode;
		}
		
		// each '1' digit enables the ad slot at that position
		for (int i = 0; i < temp.length(); i++) {
			// A non-digit character throws NumberFormatException, which is not caught here. Any
			// other digit clears the bit: "01101" turns slots 0 and 3 off.
			int t = Integer.parseInt(String.valueOf(temp.charAt(i)));
			if(t == 1) {
				enabledMask |= (1<<i);
			} else {
				enabledMask &= ~(1<<i);
			}
		}
	}
	
	private static void initSdks(Activity activity) {
		if(AdHelper.debug) {
			com.b.a.b_2.a(true);
		}
		// The channel passed here is the same 10000 that getChannelId returns.
		com.b.a.b_2.a(new com.b.a.d(activity, "YOUR_APP_KEY" //appid
				, "10000" //channelId
				));
		com.b.a.a.a_2.c(activity);
		
		if(AdHelper.debug) {
			com.b.b.a_2.a().a(true);
		}
		com.b.b.a_2.a().a(activity);
		com.b.b.a_2.a().a(activity, "YOUR_APP_KEY", "10000");

		// Runs last, after the lookup object has been given the activity and keys by the calls
		// just above. It also runs before init builds the slots, so the mask it writes decides
		// which slots are created.
		loadChargeMode();
	}
}
