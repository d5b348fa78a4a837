/*
 * Drives the running game under Robolectric through GameDriver, which taps screen coordinates and
 * waits for conditions. Each test then checks the static state of GameCanvas and GameBoard:
 * scores, board rows, level stars, sounds played and dialogs shown. Every test assigns its own
 * driver to `game`, and close() shuts that driver after the test. When the test thread writes or
 * reads several board fields together, it locks the canvas object so those steps don't interleave
 * with other code that holds the same lock.
 */
package com.game.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ht.constellation.SoundResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private GameDriver game;
    /**
     * The tests read and write this instance's fields directly while the game runs, alongside
     * GameBoard's static fields.
     */
    private final GameBoard board = GameBoard.getInstance();

    @After
    public void close() {
        // Runs after every test, so each test must assign `game` before it can fail.
        game.close();
    }

    /**
     * Copies the kind of each of the six tiles in row r into a new array, which assertArrayEquals
     * can compare; r must be a valid row index.
     */
    private int[] row(int r) {
        int[] kinds = new int[6];
        for (int c = 0; c < 6; c++) {
            kinds[c] = board.tiles[r][c].kind;
        }
        return kinds;
    }

    @Test
    public void levelOneTutorialIntroSwapsAndTimeOut() {
        game = GameDriver.launchToLevelOne();
        // The game waits until more than 20 frames have been counted, so a countdown still at 50
        // shows the intro is being held rather than not yet started.
        game.waitFor(() -> GameCanvas.frameCount > 20);
        assertEquals("the tutorial holds the intro", 50, board.readyCountdown);
        synchronized (game.canvas()) {
            // Lays the known board under the canvas lock, so it isn't filled in while a frame is
            // running.
            GameDriver.layQuietBoard(board);
        }
        game.tap(240, 400);
        // Swaps made before the countdown reaches zero would not be tested, so the test waits for
        // it first.
        game.waitFor(() -> board.readyCountdown == 0);

        // (5,0) and (5,1) line up nothing: they slide back.
        shadowOf(Sound.pool).clearPlayed();
        game.tap(40, 685);
        game.tap(120, 685);
        // Both conditions are needed: the slide must have finished, and the tile must be back at
        // its original kind 3.
        game.waitFor(() -> board.slideFrames == 0 && board.tiles[5][0].kind == 3);
        assertArrayEquals(GameDriver.QUIET_BOARD[5], row(5));
        assertTrue(shadowOf(Sound.pool).wasResourcePlayed(SoundResourceIds.timeout));
        assertEquals(0, board.score);

        // (0,2) and (0,3) make 1,1,1: cleared on the next tick for 5 + 10 + 15.
        game.tap(200, 285);
        game.tap(280, 285);
        game.waitFor(() -> board.score > 0);
        // Reads the score and row 0 under one lock, so both come from the same tick; the three
        // matched tiles now read 0.
        synchronized (game.canvas()) {
            assertEquals(30, board.score);
            assertArrayEquals(new int[] { 0, 0, 0, 2, 3, 4 }, row(0));
        }

        synchronized (game.canvas()) {
            // With one unit of time left, the next tick runs out the clock, and the test passes
            // once state 8 is reached.
            board.timeLeft = 1;
        }
        game.waitForState(8);
    }

    @Test
    public void pauseMenuContinuesRestartsAndGoesBackToMenu() {
        game = GameDriver.launchToLevelOne();
        // Each round taps (435, 50) to reach state 7. A tap at y 680 then chooses: x 140 returns
        // to state 2 and keeps the score, x 240 returns to state 2 with the score reset, and x 340
        // goes to state 1.
        game.tap(435, 50);
        game.waitForState(7);
        game.tap(140, 680);
        assertEquals(2, GameCanvas.state);

        synchronized (game.canvas()) {
            // A nonzero score makes the reset by the x 240 tap visible as a return to 0.
            board.score = 100;
        }
        game.tap(435, 50);
        game.waitForState(7);
        game.tap(240, 680);
        assertEquals(2, GameCanvas.state);
        assertEquals(0, board.score);

        game.tap(435, 50);
        game.waitForState(7);
        game.tap(340, 680);
        assertEquals(1, GameCanvas.state);
    }

    @Test
    public void backgroundShowsPausePictureAndTouchResumesMusic() {
        game = GameDriver.launchToMenu();
        // Pausing through the controller stops the menu track, and resuming alone doesn't clear
        // isPaused; the tap at (20, 20) clears it and restarts the music while the state stays 1.
        game.controller.pause();
        assertTrue(game.canvas().isPaused);
        assertFalse(Sound.menuTrack.isPlaying());
        game.controller.resume();
        game.tap(20, 20);
        assertFalse(game.canvas().isPaused);
        assertTrue(Sound.menuTrack.isPlaying());
        assertEquals(1, GameCanvas.state);
    }

    @Test
    public void resultStarsUnlockNextOnlyAfterAWinRetryAndMenu() {
        game = GameDriver.launchToLevelOne();
        // A score of 800 on level 1 gives 0 stars, and level 2 stays at -1. Tapping (350, 590)
        // then leaves state 8, while (240, 590) returns to state 2.
        game.endLevel(800);
        assertEquals(0, GameCanvas.levelStars[0]);
        assertEquals(-1, GameCanvas.levelStars[1]);
        game.tap(350, 590);
        assertEquals("no Next after a loss", 8, GameCanvas.state);
        game.tap(240, 590);
        assertEquals(2, GameCanvas.state);

        // A score of 1501 on level 1 gives 2 stars and raises level 2 from -1 to 0, so (350, 590)
        // now moves to level index 1.
        game.endLevel(1501);
        assertEquals(2, GameCanvas.levelStars[0]);
        assertEquals(0, GameCanvas.levelStars[1]);
        game.tap(350, 590);
        assertEquals(2, GameCanvas.state);
        assertEquals(1, GameBoard.level);

        // Level 2's thresholds are 100 higher.
        game.endLevel(901);
        // On level 2, a score of 901 gives 1 star and 2601 gives 3, using the same level's
        // thresholds.
        assertEquals(1, GameCanvas.levelStars[1]);
        game.tap(240, 590);
        game.endLevel(2601);
        assertEquals(3, GameCanvas.levelStars[1]);
        game.tap(130, 590);
        assertEquals(1, GameCanvas.state);

        // The last level, won, has no Next.
        game.waitForState(1);
        // Sets the level index to 79 and its stars to 0 under the lock, so the game jumps straight
        // to the last entry of levelStars.
        game.startLevelOne();
        synchronized (game.canvas()) {
            GameCanvas.levelStars[79] = 0;
            GameBoard.level = 79;
        }
        game.endLevel(9000);
        assertEquals(1, GameCanvas.levelStars[79]);
        // After a win on index 79, tapping (350, 590) leaves both the state and the level
        // unchanged.
        game.tap(350, 590);
        assertEquals(8, GameCanvas.state);
        assertEquals(79, GameBoard.level);
    }

    @Test
    public void firstLevelWonAsksForARatingThatOpensTheStorePage() {
        game = GameDriver.launchToLevelOne();
        // The dialog appears after a winning score of 900 on level 1. Clicking its positive button
        // starts an ACTION_VIEW intent, which the activity's shadow records.
        game.endLevel(900);
        game.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("If you like and give us 5 stars! We will do better!", shadowOf(dialog).getMessage().toString());
        game.click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ht.constellation", store.getDataString());
    }

    @Test
    public void bestScoreStarsAndUnlocksAreKeptAcrossLaunches() {
        game = GameDriver.launchToLevelOne();
        // The score of 1600 becomes the best score, and (350, 590) moves on to level 2. There, 901
        // scores less than 1600, so the best score stays at 1600.
        game.endLevel(1600);
        game.tap(350, 590);
        // Level 2 won with 1 star and no new best score.
        game.endLevel(901);
        // Closing and relaunching to the menu shows that best score and stars are read back from
        // storage, including level 3 unlocked at 0.
        game.close();

        game = GameDriver.launchToMenu();
        assertEquals(1600, GameBoard.bestScore);
        assertEquals(2, GameCanvas.levelStars[0]);
        assertEquals(1, GameCanvas.levelStars[1]);
        assertEquals(0, GameCanvas.levelStars[2]);
    }

    @Test
    public void aSecondWinKeepsTheNextLevelsStars() {
        game = GameDriver.launchToLevelOne();
        // Preset stars are written under the lock. A 1600 win on level 1 must raise its stars from
        // 1 to 2 and leave level 2's 2 unchanged rather than reset to 0.
        synchronized (game.canvas()) {
            GameCanvas.levelStars[0] = 1;
            GameCanvas.levelStars[1] = 2;
        }
        game.endLevel(1600);
        assertEquals(2, GameCanvas.levelStars[0]);
        assertEquals(2, GameCanvas.levelStars[1]);
    }
}
