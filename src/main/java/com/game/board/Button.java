package com.game.board;

import midp.compat.ui.Canvas2D;
import midp.compat.ui.SpriteImage;

/**
 * A menu button centred on its position. A plain button shrinks to its pressed scale, or shows
 * its pressed image, for a moment after a press. A toggle shows its image's left half while
 * unchecked and its right half while checked. A disabled button is drawn dimmed and never hit.
 */
public class Button {
    // Frames that the pressed look lasts.
    private static final int PRESS_FRAMES = 6;

    public boolean disabled = false;
    // {normal look}, {pressed or checked look}
    private final SpriteImage[][] looks;
    private final float pressedScale;
    private final boolean toggle;
    private final SpriteAnimator motion = new SpriteAnimator(1);
    private boolean checked;
    private int pressedFrames;

    private Button(SpriteImage normal, SpriteImage other, float pressedScale, boolean toggle) {
        this.looks = new SpriteImage[][] { { normal }, { other } };
        this.pressedScale = pressedScale;
        this.toggle = toggle;
        motion.setLoopLimit(-1);
        motion.start();
    }

    public static Button create(SpriteImage img, float pressedScale) {
        return new Button(img, img, pressedScale, false);
    }

    /** A toggle: the image's left half is its unchecked look, the right half its checked one. */
    public static Button create(SpriteImage img) {
        int half = img.getWidth() / 2;
        return new Button(SpriteImage.createRegion(img, 0, 0, half, img.getHeight(), 0),
                SpriteImage.createRegion(img, half, 0, half, img.getHeight(), 0), 1.0F, true);
    }

    public static Button create(SpriteImage up, SpriteImage down) {
        return new Button(up, down, 1.0F, false);
    }

    public void setPosition(int x, int y) {
        motion.setPosition(x, y);
    }

    /** Glides from (fromX, fromY) in to (x, y) over that many frames. */
    public void slideIn(int x, int y, int fromX, int fromY, int frames) {
        motion.moveTo(x, y, fromX, fromY, frames);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setEnabled(boolean enabled) {
        this.disabled = !enabled;
    }

    private SpriteImage[] look() {
        return looks[(toggle ? checked : pressedFrames > 0) ? 1 : 0];
    }

    private boolean contains(int x, int y) {
        SpriteImage img = look()[0];
        short[] rect = { (short) (motion.getX() - img.getWidth() / 2), (short) (motion.getY() - img.getHeight() / 2),
                (short) img.getWidth(), (short) img.getHeight() };
        return !disabled && GameUtil.isOverlapping(x, y, rect);
    }

    /** The button under the point looks pressed, with the click sound. */
    public static void press(Button[] buttons, int x, int y) {
        int i = hitIndex(buttons, x, y);
        if (i >= 0) {
            buttons[i].pressedFrames = PRESS_FRAMES;
            buttons[i].motion.tweenScale(buttons[i].pressedScale, 1.0F, PRESS_FRAMES);
            Sound.playEffect(3);
        }
    }

    /** Index of the enabled button under the point, else -1. */
    public static int hitIndex(Button[] buttons, int x, int y) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null && buttons[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public static void draw(Canvas2D g, Button[] buttons) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                buttons[i].draw(g);
            }
        }
    }

    private void draw(Canvas2D g) {
        if (disabled) {
            g.setOpacity(96);
        }
        motion.renderFrames(g, look(), motion.getX(), motion.getY());
        g.setOpacity(255);
        motion.update();
        if (pressedFrames > 0) {
            pressedFrames--;
        }
    }

    public static void dispose(Button[] buttons) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                buttons[i].motion.dispose();
                buttons[i] = null;
            }
        }
    }
}
