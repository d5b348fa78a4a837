// Stand-in for the MIDP-on-Android runtime's canvas (a third-party library that no registry
// serves): a View that the game's own thread repaints through redraw(), and that turns touches
// into the MIDP pointer calls.
package midp.compat.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import a.a.c.b_2;

public abstract class BaseCanvas extends View {
	/** The view's size; 480x800 until it is laid out. */
	public static int screenWidth = 480;
	public static int screenHeight = 800;

	private final b_2 midlet;
	private final int touchSlop;
	private Bitmap frame;
	private Canvas2D frameGraphics;
	private int downX, downY;
	private boolean dragging;

	protected BaseCanvas() {
		super(b_2.current());
		midlet = b_2.current();
		touchSlop = ViewConfiguration.get(midlet).getScaledTouchSlop();
	}

	public void setFullScreenMode(boolean fullScreen) {
		if (fullScreen) {
			midlet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			midlet.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Paints one frame off screen and has the view show it; nothing once the MIDlet has ended.
	 * Frames and touches both hold the canvas's lock.
	 */
	public void redraw() {
		synchronized (this) {
			if (!midlet.isRunning()) {
				return;
			}
			if (frame == null || frame.getWidth() != screenWidth || frame.getHeight() != screenHeight) {
				frame = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
				frameGraphics = new Canvas2D(new Canvas(frame));
			}
			paint(frameGraphics);
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (this) {
			if (frame != null) {
				canvas.drawBitmap(frame, 0, 0, null);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		synchronized (this) {
			screenWidth = w;
			screenHeight = h;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		synchronized (this) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging || Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
					dragging = true;
					pointerDragged(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				pointerReleased(x, y);
				if (!dragging) {
					pointerTapped(x, y);
				}
				break;
			}
		}
		return true;
	}

	protected abstract void paint(Canvas2D g);

	protected abstract void pointerDragged(int x, int y);

	protected abstract void pointerReleased(int x, int y);

	protected abstract void pointerTapped(int x, int y);

	/** The activity went to the background. */
	public abstract void pauseGame();
}
