// Stand-in for the MIDP-on-Android runtime's MIDlet activity (an obfuscated third-party library
// that no registry serves), written from MyMIDlet's calls: the activity whose lifecycle drives the
// MIDlet, the device language and the exit question's texts. Ending the MIDlet ends the process.
package a.a.c;

import android.app.Activity;
import android.os.Bundle;

import midp.compat.ui.BaseCanvas;

public abstract class b_2 extends Activity {
	/** 0 English, 1 Chinese, from the device locale. */
	public static int languageIndex;
	public static String[] messages = { "Do you want to quit the game?", "确定要退出游戏吗？" };
	public static String[] positiveLabels = { "Yes", "是" };
	public static String[] negativeLabels = { "No", "否" };

	private static b_2 running;
	private boolean ended;

	/** The MIDlet that started last: the context of its canvases, images and record stores. */
	public static b_2 current() {
		return running;
	}

	/** Registers the MIDlet with the runtime; the package is the manifest's here. */
	public void a(b_2 midlet, String packageName) {
		running = midlet;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		running = this;
		String language = getResources().getConfiguration().getLocales().get(0).getLanguage();
		languageIndex = "zh".equals(language) ? 1 : 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		b();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseCanvas canvas = a.a.a.b_2.a(this).current();
		if (canvas != null) {
			canvas.pauseGame();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		a(true);
	}

	/**
	 * Ends the MIDlet: its canvases paint no more, the activity finishes and the app's process
	 * ends, as a MIDlet's end is its VM's end. The next start is a fresh process.
	 */
	public void e() {
		ended = true;
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public boolean isRunning() {
		return !ended;
	}

	public void setQuit(boolean quit) throws midp.compat.midlet.StateChangeException {
		if (quit) {
			e();
		}
	}

	/** Destroy: the activity is being destroyed. */
	public abstract void a(boolean unconditional);

	/** Start: the activity starts or comes back to the front. */
	protected abstract void b();
}
