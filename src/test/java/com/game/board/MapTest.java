/*
 * Drives the level map by touches from the main menu. A locked level stays shut, a drag scrolls
 * the grid, Back leaves the map even over an open level, and level 1 starts the board with the
 * selected sound.
 */
package com.game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ht.constellation.SoundResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private GameDriver game;

    @After
    public void close() {
        game.close();
    }

    @Test
    public void mapOpensLevelOneOnlyScrollsAndGoesBack() {
        game = GameDriver.launchToMenu();
        game.tap(240, 440);
        game.waitForState(3);
        // At launch levelStars opens only level 1, so the next cell over, level 2, does nothing.
        game.tap(186, 170);
        assertEquals("level 2 is locked", 3, GameCanvas.state);

        // One row up: level 5, locked, now stands where level 1 was.
        game.drag(240, 500, 240, 340);
        game.tap(86, 170);
        assertEquals(3, GameCanvas.state);

        // A gate that lies open under Back does not start with it.
        synchronized (game.canvas()) {
            java.util.Arrays.fill(GameCanvas.levelStars, 0);
        }
        game.tap(80, 610);
        assertEquals(1, GameCanvas.state);
        game.waitForState(1);
        game.tap(240, 440);
        game.waitForState(3);
        // Clearing first means the check below sees only this tap's sound.
        shadowOf(Sound.pool).clearPlayed();
        game.tap(86, 170);
        assertEquals(2, GameCanvas.state);
        // GameBoard.level counts from 0, so level 1 is 0.
        assertEquals(0, GameBoard.level);
        assertTrue(shadowOf(Sound.pool).wasResourcePlayed(SoundResourceIds.selected));
    }
}
