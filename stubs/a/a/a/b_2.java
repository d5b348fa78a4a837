// Stand-in for the MIDP-on-Android runtime's display (an obfuscated third-party library that no
// registry serves): shows a canvas as the MIDlet activity's content.
package a.a.a;

import midp.compat.ui.BaseCanvas;

public class b_2 {
	private static b_2 display;

	private final a.a.c.b_2 midlet;
	private BaseCanvas current;

	private b_2(a.a.c.b_2 midlet) {
		this.midlet = midlet;
	}

	/** The display of that MIDlet. */
	public static b_2 a(a.a.c.b_2 midlet) {
		if (display == null || display.midlet != midlet) {
			display = new b_2(midlet);
		}
		return display;
	}

	/** Shows the canvas as the activity's content and makes it the current one. */
	public void a(BaseCanvas canvas) {
		midlet.setContentView(canvas);
		current = canvas;
	}

	public BaseCanvas current() {
		return current;
	}
}
