/*
 * Drives the main menu from a fresh launch. It checks the splash giving way to the menu with
 * music, which ad units load, the music and sound toggles, More, Exit and the back key, and the
 * Chinese locale. Ads are checked only through the lines logged under the tag "Ads". Each test
 * closes the game in close so that the game's thread ends.
 */
package com.game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Process;

import com.ht.constellation.MyMIDlet;
import com.ht.constellation.SoundResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private GameDriver game;

    @After
    public void close() {
        game.close();
    }

    /** How often the ad stand-in logged that message. */
    static long adLogs(String message) {
        // Counts exact matches only, so a message that merely contains this one does not count.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void launchGoesFromSplashToMenuWithMusicAndLoadsOneAdPerUnit() {
        game = GameDriver.launchToMenu();
        // A previous state of 0 shows the menu was entered from the splash.
        assertEquals(0, GameCanvas.prevState);
        assertTrue(Sound.menuTrack.isPlaying());
        // Leaving the splash shows slot 0, which then loads again.
        game.waitFor(() -> adLogs("shown YOUR_AD_UNIT_ID_1") == 1);
        assertEquals(2, adLogs("loaded YOUR_AD_UNIT_ID_1"));
        for (int unit = 2; unit <= 5; unit++) {
            assertEquals(1, adLogs("loaded YOUR_AD_UNIT_ID_" + unit));
            assertEquals(0, adLogs("shown YOUR_AD_UNIT_ID_" + unit));
        }
    }

    @Test
    public void chargeModeLoadsOnlyTheSlotsItTurnsOn() {
        // The preference is written before launch so the game reads it as it starts. With this
        // value, units 1 and 4 are expected not to load at all.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE)
                .edit().putString("chargemode", "01101").commit();
        game = GameDriver.launchToMenu();
        for (int unit = 1; unit <= 5; unit++) {
            assertEquals("unit " + unit, unit == 1 || unit == 4 ? 0 : 1, adLogs("loaded YOUR_AD_UNIT_ID_" + unit));
        }
    }

    @Test
    public void musicAndSoundTogglesStopAndRestart() {
        game = GameDriver.launchToMenu();
        MediaPlayer music = Sound.menuTrack;
        // The music toggle stops the playing track. Checking it again starts Sound.menuTrack,
        // which is read again because it may be a new player.
        game.tap(92, 615);
        assertFalse(Sound.musicOn);
        assertFalse(music.isPlaying());
        game.tap(92, 615);
        assertTrue(Sound.musicOn);
        assertTrue(Sound.menuTrack.isPlaying());

        // With the sound toggle checked, a tap on More plays no click. The pool's record is
        // cleared after the toggle so the toggle's own click is not counted.
        game.tap(392, 546);
        assertFalse(Sound.soundOn);
        ShadowSoundPool effects = shadowOf(Sound.pool);
        effects.clearPlayed();
        game.tap(240, 520);
        assertFalse(effects.wasResourcePlayed(SoundResourceIds.buttonclick));
        game.tap(392, 546);
        assertTrue(Sound.soundOn);
        game.tap(240, 520);
        assertTrue(effects.wasResourcePlayed(SoundResourceIds.buttonclick));
    }

    @Test
    public void moreShowsInterstitialSlot3() {
        game = GameDriver.launchToMenu();
        // More shows unit 4 and the menu stays open.
        game.tap(240, 520);
        assertEquals(1, adLogs("shown YOUR_AD_UNIT_ID_4"));
        assertEquals(1, GameCanvas.state);
    }

    @Test
    public void exitAsksFromTheButtonAndTheBackKey() {
        game = GameDriver.launchToMenu();
        // Exit shows unit 5 and asks. No closes the dialog, the activity does not finish and the
        // process is not killed.
        game.tap(240, 600);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        game.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(game.activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, adLogs("shown YOUR_AD_UNIT_ID_5"));

        // The back key asks the same question and shows unit 5 again. Yes finishes the activity.
        game.back();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        game.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.activity.isFinishing());
        assertEquals(2, adLogs("shown YOUR_AD_UNIT_ID_5"));
        // The system destroys the finished activity, and the MIDlet's end ends the process.
        game.controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(qualifiers = "+zh")
    public void chineseLocaleTakesChineseArtAndTexts() {
        // The zh qualifier makes the game use the "zh/" art folder and give the quit dialog
        // Chinese texts.
        game = GameDriver.launchToMenu();
        assertEquals("zh/", MyMIDlet.getLanguageDir());
        game.back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("是", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
