package com.game.board;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ht.constellation.MyMIDlet;
import com.ht.constellation.SoundResourceIds;

/**
 * Music through MediaPlayer and effects through SoundPool, from the raw sounds that
 * SoundResourceIds names. Checked toggles in the menus clear musicOn and soundOn.
 */
public class Sound {
    public static boolean musicOn = true;
    public static boolean soundOn = true;
    public static int[] tracks = { SoundResourceIds.bgmusic };
    // The music player loaded last.
    public static MediaPlayer menuTrack;

    // Effect index -> sound, by what the callers play it for.
    private static final int[] effects = {
        SoundResourceIds.selected,    // 0 level picked
        SoundResourceIds.clock,       // 1 ten seconds left
        SoundResourceIds.timeout,     // 2 a swap that matched nothing, a level lost
        SoundResourceIds.buttonclick, // 3 button pressed
        SoundResourceIds.go,          // 4
        SoundResourceIds.winmusic,    // 5 level won
        SoundResourceIds.go2,         // 6
        SoundResourceIds.count,       // 7
        SoundResourceIds.fruit2,      // 8 a match
        SoundResourceIds.fruit3,      // 9 a match
        SoundResourceIds.ready,       // 10 READY
        SoundResourceIds.heng_su,     // 11 a row or column special fires
        SoundResourceIds.goodmusic,   // 12 time bonus
    };
    static SoundPool pool;
    private static int[] poolIds = new int[effects.length];

    public static void init() {
        if (pool != null) {
            pool.release();
        }
        pool = new SoundPool.Builder().setMaxStreams(4).build();
        for (int i = 0; i < effects.length; i++) {
            poolIds[i] = pool.load(MyMIDlet.instance, effects[i], 1);
        }
    }

    /** A player for that raw sound, which replaces the one loaded before. */
    public static MediaPlayer load(int id) {
        if (menuTrack != null) {
            menuTrack.release();
        }
        menuTrack = MediaPlayer.create(MyMIDlet.instance, id);
        return menuTrack;
    }

    /** Plays the player from where it stands, for ever when loops is -1; only while music is on. */
    public static void playLoop(MediaPlayer player, int loops) {
        if (player != null && musicOn) {
            player.setLooping(loops == -1);
            player.start();
        }
    }

    public static void stop(MediaPlayer player) {
        if (player != null) {
            player.stop();
        }
    }

    public static void pauseAll() {
        if (menuTrack != null && menuTrack.isPlaying()) {
            menuTrack.pause();
        }
        if (pool != null) {
            pool.autoPause();
        }
    }

    public static void playEffect(int index) {
        if (soundOn && pool != null) {
            pool.play(poolIds[index], 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }
}
