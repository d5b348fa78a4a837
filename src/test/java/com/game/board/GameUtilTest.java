/*
 * Checks GameUtil's drawing of numbers from a strip of character cells, and its random and
 * hit-test helpers at their edge values. Recorder keeps only the x of each clip and image, so the
 * placement that drawNumber computes can be read back without a real screen.
 */
package com.game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midp.compat.ui.Canvas2D;
import midp.compat.ui.SpriteImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameUtilTest {
    /** Keeps the x of each clip and of each image drawn. */
    private static class Recorder extends Canvas2D {
        final List<Integer> clips = new ArrayList<>();
        final List<Integer> images = new ArrayList<>();

        Recorder() {
            super(new Canvas());
        }

        @Override
        public void setClip(int x, int y, int w, int h) {
            clips.add(x);
        }

        @Override
        public void drawImage(SpriteImage img, int x, int y, int anchor) {
            images.add(x);
        }
    }

    @Test
    public void numbersShowOneCellOfTheStripPerCharacter() {
        Recorder g = new Recorder();
        // Cells 10 wide: "7-" centred on x 100 starts at 90; '-' is cell 10.
        GameUtil.drawNumber(g, SpriteImage.create(110, 20), "7-", new int[] { 1, 100, 50 });
        assertEquals(Arrays.asList(90, 100, 0), g.clips);
        assertEquals(Arrays.asList(90 - 70, 100 - 100), g.images);

        g = new Recorder();
        // A first value of 0 starts the text at x 100 itself. '3' draws the strip at 100-30, and
        // '0' at 110.
        GameUtil.drawNumber(g, SpriteImage.create(110, 20), "30", new int[] { 0, 100, 50 });
        assertEquals(Arrays.asList(100, 110, 0), g.clips);
        assertEquals(Arrays.asList(100 - 30, 110), g.images);
    }

    @Test
    public void chancesAndRangesHoldAtTheirEdges() {
        int passes = 0;
        // Across 200 rounds, chance(0) never passes and chance(100) always does. randomBelow of 0
        // or 1 gives 0, and randomRange(2, 4) gives only 2 or 3, so the upper end is left out.
        for (int i = 0; i < 200; i++) {
            passes += GameUtil.chanceOf(1, 2) ? 1 : 0;
            assertFalse(GameUtil.chance(0));
            assertTrue(GameUtil.chance(100));
            assertTrue(GameUtil.chanceOf(5, 5));
            assertEquals(0, GameUtil.randomBelow(0));
            assertEquals(0, GameUtil.randomBelow(1));
            assertEquals(3, GameUtil.randomRange(3, 3));
            int r = GameUtil.randomRange(2, 4);
            assertTrue(r == 2 || r == 3);
        }
        // One in two passes about half the time, not always.
        assertTrue(passes > 50 && passes < 150);
        // The board's top-left cell as {x, y, w, h}. Its left and top edges are inside it, while x
        // 80 and y 325 fall just past it.
        short[] cell = { 0, 245, 80, 80 };
        assertTrue(GameUtil.isOverlapping(0, 245, cell));
        assertTrue(GameUtil.isOverlapping(79, 324, cell));
        assertFalse(GameUtil.isOverlapping(80, 300, cell));
        assertFalse(GameUtil.isOverlapping(40, 325, cell));
        assertFalse(GameUtil.isOverlapping(40, 244, cell));
    }
}
