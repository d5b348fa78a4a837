/*
 * Tests SpriteAnimator on its own by calling update() a set number of times and then reading its
 * position, scale, angle and playing flag. The shared listener counts its runs in `calls`, which
 * starts at 0 for each test because JUnit makes a new instance per test method.
 */
package com.game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteAnimatorTest {
    private int calls;
    private final AnimationListener counter = new AnimationListener() {
        @Override
        public void run() {
            calls++;
        }
    };

    private static void update(SpriteAnimator s, int times) {
        for (int i = 0; i < times; i++) {
            s.update();
        }
    }

    @Test
    public void moveReachesItsTargetInItsFramesThenTellsItsListenerOnce() {
        SpriteAnimator s = new SpriteAnimator(1);
        // Moving from (0, 0) to (100, 40) over 4 frames: after 3 updates x is 75, three quarters
        // of 100, and the 4th update lands exactly on the target and calls the listener.
        s.moveTo(100, 40, 0, 0, 4);
        s.setMoveListener(counter);
        s.start();
        update(s, 3);
        assertEquals(75, s.getX());
        assertEquals(0, calls);
        update(s, 1);
        assertEquals(100, s.getX());
        assertEquals(40, s.getY());
        assertEquals(1, calls);
        // Five extra updates leave the count at 1, so the listener runs once per move, not once
        // per update after arrival.
        update(s, 5);
        assertEquals(1, calls);
        assertFalse("a single pass ends once its move is done", s.playing);
    }

    @Test
    public void tweenModeOneSwingsBackAndModeZeroStartsOver() {
        SpriteAnimator pulse = new SpriteAnimator(1);
        pulse.setLoopLimit(-1);
        // In mode 1, scale reaches 1.1 after 12 updates and comes back to 0.8 after 12 more.
        pulse.tweenScaleWithMode(0.8F, 1.1F, 12, 1);
        pulse.start();
        update(pulse, 12);
        assertEquals(1.1F, pulse.getScale(), 0.001F);
        update(pulse, 12);
        assertEquals(0.8F, pulse.getScale(), 0.001F);

        SpriteAnimator spin = new SpriteAnimator(1);
        spin.setLoopLimit(-1);
        // In mode 0, each of 15 updates adds 24 degrees, so 14 updates give 336. The 15th update
        // returns to 0 rather than 360, and with no loop limit playback continues.
        spin.tweenAngleWithMode(0, 360, 15, 0);
        spin.start();
        update(spin, 14);
        assertEquals(336, spin.getAngle(), 0.01F);
        update(spin, 1);
        assertEquals(0, spin.getAngle(), 0.01F);
        assertTrue(spin.playing);
    }

    @Test
    public void loopLimitsStopPlaybackAfterThatManyLoops() {
        // With a loop limit of 3, this animator is still playing after eight updates and stops on
        // the ninth.
        SpriteAnimator sweep = new SpriteAnimator(3);
        sweep.setLoopLimit(3);
        sweep.start();
        update(sweep, 8);
        assertTrue(sweep.playing);
        update(sweep, 1);
        assertFalse(sweep.playing);

        SpriteAnimator forever = new SpriteAnimator(3);
        // A limit of -1 sets no limit, and playback is still on after 300 updates.
        forever.setLoopLimit(-1);
        forever.start();
        update(forever, 300);
        assertTrue(forever.playing);
    }
}
