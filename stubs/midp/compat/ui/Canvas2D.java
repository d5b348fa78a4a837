// Stand-in for the MIDP-on-Android runtime's graphics (a third-party library that no registry
// serves): MIDP-style drawing with anchors on an android.graphics.Canvas.
package midp.compat.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Canvas2D {
	private static final int HCENTER = 1, VCENTER = 2, RIGHT = 8, BOTTOM = 32;

	private final Canvas canvas;
	private final int unclipped;
	private final Paint fill = new Paint();
	private final Paint images = new Paint(Paint.FILTER_BITMAP_FLAG);
	private int color;

	public Canvas2D(Canvas canvas) {
		this.canvas = canvas;
		unclipped = canvas.save();
	}

	/** A colour with a zero alpha byte is opaque RGB, as in MIDP; any other is drawn translucent. */
	public void setColor(int color) {
		this.color = color;
		fill.setColor((color >>> 24) == 0 ? 0xFF000000 | color : color);
	}

	public int getColor() {
		return color;
	}

	/** Replaces the clip. */
	public void setClip(int x, int y, int w, int h) {
		canvas.restoreToCount(unclipped);
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public void fillRect(int x, int y, int w, int h) {
		canvas.drawRect(x, y, x + w, y + h, fill);
	}

	/** Opacity, 0..255, of the images drawn after it. */
	public void setOpacity(int alpha) {
		images.setAlpha(alpha);
	}

	public void drawImage(SpriteImage img, int x, int y, int anchor) {
		canvas.drawBitmap(img.bitmap, x - offsetX(anchor, img.getWidth()), y - offsetY(anchor, img.getHeight()), images);
	}

	public void drawImageScaled(SpriteImage img, int x, int y, int w, int h) {
		canvas.drawBitmap(img.bitmap, null, new Rect(x, y, x + w, y + h), images);
	}

	/** A region, mirrored for transform 2, scaled and turned by angle degrees about the anchor point. */
	public void drawImage(SpriteImage img, int sx, int sy, int sw, int sh, int transform, float x, float y, int anchor,
			float scale, float angle) {
		float left = -offsetX(anchor, sw);
		float top = -offsetY(anchor, sh);
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(angle);
		canvas.scale(scale, scale);
		if (transform == 2) {
			canvas.scale(-1, 1, left + sw / 2f, 0);
		}
		canvas.drawBitmap(img.bitmap, new Rect(sx, sy, sx + sw, sy + sh), new RectF(left, top, left + sw, top + sh), images);
		canvas.restore();
	}

	private static float offsetX(int anchor, float w) {
		return (anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0;
	}

	private static float offsetY(int anchor, float h) {
		return (anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0;
	}
}
