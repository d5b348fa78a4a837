package com.ht.constellation;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: launches the game as Android would, lets its own thread run for three seconds and
 * writes what the screen shows to target/screen.png. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
	@Test
	public void start() throws Exception {
		// Robolectric's MediaPlayer knows no sound files until it is told their length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		MyMIDlet game = Robolectric.buildActivity(MyMIDlet.class).setup().get();
		for (long end = System.nanoTime() + 3_000_000_000L; System.nanoTime() < end; Thread.sleep(30)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = game.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
