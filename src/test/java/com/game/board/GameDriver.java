package com.game.board;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ht.ads.AdHelper;
import com.ht.constellation.MyMIDlet;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/**
 * Launches the game as a new process would and drives it as a user does: by touches at screen
 * coordinates (the screen is 480x800, the game's own layout) and by the back key. The game's own
 * thread runs throughout; waits are bounded.
 */
class GameDriver {
    final ActivityController<MyMIDlet> controller;
    final MyMIDlet activity;
    private final GameCanvas canvas;

    private GameDriver() {
        // Robolectric's MediaPlayer knows no sound files until it is told their length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(MyMIDlet.class).setup();
        activity = controller.get();
        canvas = MyMIDlet.engine;
    }

    /** A launch in a new process: the game's statics as they start. */
    static GameDriver launch() {
        GameCanvas.state = -1;
        GameCanvas.prevState = -1;
        GameCanvas.running = true;
        GameCanvas.levelStars = new int[80];
        java.util.Arrays.fill(GameCanvas.levelStars, -1);
        GameCanvas.levelStars[0] = 0;
        GameBoard.level = 0;
        GameBoard.bestScore = 0;
        Sound.musicOn = true;
        Sound.soundOn = true;
        MyMIDlet.engine = null;
        try {
            Field adSlots = AdHelper.class.getDeclaredField("enabledMask");
            adSlots.setAccessible(true);
            adSlots.setInt(null, 0x3FF);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return new GameDriver();
    }

    /** Launches and waits for the main menu's buttons to have slid in. */
    static GameDriver launchToMenu() {
        GameDriver game = launch();
        game.waitFor(() -> GameCanvas.state == 1 && GameCanvas.frameCount > 8);
        return game;
    }

    /** Gems with no run of three anywhere; swapping (0,2) with (0,3) makes 1,1,1 at the row's start. */
    static final int[][] QUIET_BOARD = {
        { 1, 1, 2, 1, 3, 4 },
        { 3, 4, 3, 4, 1, 2 },
        { 1, 2, 1, 2, 3, 4 },
        { 3, 4, 3, 4, 1, 2 },
        { 1, 2, 1, 2, 3, 4 },
        { 3, 4, 3, 4, 1, 2 },
    };

    /** Lays out QUIET_BOARD, without specials, and drops any clear in progress. */
    static void layQuietBoard(GameBoard board) {
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 6; c++) {
                board.tiles[r][c].kind = QUIET_BOARD[r][c];
                board.tiles[r][c].setSpecial(0);
                board.clearMarks[r][c] = 0;
            }
        }
        board.cascading = false;
    }

    /** Launches and starts level 1. */
    static GameDriver launchToLevelOne() {
        GameDriver game = launchToMenu();
        game.startLevelOne();
        return game;
    }

    /** Starts level 1 from the main menu through the map. */
    void startLevelOne() {
        tap(240, 440);
        waitForState(3);
        tap(86, 170);
        waitForState(2);
    }

    /** Closes the tutorial if it shows, then lets the clock run out on that score. */
    void endLevel(int score) {
        tap(240, 100);
        synchronized (canvas()) {
            layQuietBoard(GameBoard.getInstance());
            GameBoard.getInstance().score = score;
            GameBoard.getInstance().timeLeft = 1;
        }
        waitForState(8);
    }

    GameCanvas canvas() {
        return canvas;
    }

    /** Waits, with a bound, until the condition holds; it is read between two of the game's frames. */
    void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (canvas()) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            if (System.nanoTime() > end) {
                fail("the game did not get there");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Enters a state and waits until its buttons have slid in. */
    void waitForState(int state) {
        waitFor(() -> GameCanvas.state == state && GameCanvas.frameCount > 8);
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A drag from one point to another in steps, the finger lifted at the end. */
    void drag(int x, int y, int toX, int toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x + (toX - x) * i / 4, y + (toY - y) * i / 4);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Presses a button of a dialog that the game shows. */
    void click(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        canvas().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ends the game's thread by its own way out, which quits the MIDlet and so ends the process, then
     * destroys the activity unless a test has. A destroyed activity has let go of the MIDlet, so the
     * thread is handed it back.
     */
    void close() {
        ShadowProcess.clearKilledProcesses();
        MyMIDlet.instance = activity;
        GameCanvas.running = false;
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }
}
