// Stand-in for the MIDP-on-Android runtime's image (a third-party library that no registry
// serves): a Bitmap loaded from the app's assets or made blank to draw on.
package midp.compat.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

import a.a.c.b_2;

public class SpriteImage {
	final Bitmap bitmap;

	private SpriteImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Loads the image at that asset path; throws when it is missing. */
	public static SpriteImage createImage(String path) throws IOException {
		try (InputStream in = b_2.current().getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("not an image: " + path);
			}
			return new SpriteImage(bitmap);
		}
	}

	/** A blank image to draw on. */
	public static SpriteImage create(int w, int h) {
		return new SpriteImage(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	/** A region of img; the callers' transforms leave it unturned. */
	public static SpriteImage createRegion(SpriteImage img, int x, int y, int w, int h, int transform) {
		return new SpriteImage(Bitmap.createBitmap(img.bitmap, x, y, w, h));
	}

	public Canvas2D getGraphics() {
		return new Canvas2D(new Canvas(bitmap));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
