/*
 * Checks SaveStore against the record store. save writes GameBoard.bestScore and
 * GameCanvas.levelStars into the numbered record of the named store, and load reads them back,
 * returning false when the record is missing or too short. Before each test the MyMIDlet activity
 * is built and created, because the record store finds its file through the current MIDlet.
 */
package com.game.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ht.constellation.MyMIDlet;

import engine.device.storage.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveStoreTest {
    @Before
    public void midlet() {
        Robolectric.buildActivity(MyMIDlet.class).create();
    }

    @Test
    public void savedScoreAndStarsComeBack() {
        int[] stars = new int[80];
        // All 80 entries are -1 except the first three, so the check covers negative entries as
        // well as stars.
        java.util.Arrays.fill(stars, -1);
        stars[0] = 3;
        stars[1] = 1;
        stars[2] = 0;
        GameBoard.bestScore = 4321;
        GameCanvas.levelStars = stars.clone();
        assertTrue(SaveStore.save("htpop2sms", 1));

        GameBoard.bestScore = 0;
        // Replacing the array with a 3-entry one means the equality below only holds if load puts
        // back all 80 entries.
        GameCanvas.levelStars = new int[3];
        assertTrue(SaveStore.load("htpop2sms", 1));
        assertEquals(4321, GameBoard.bestScore);
        assertArrayEquals(stars, GameCanvas.levelStars);
    }

    @Test
    public void missingOrShortRecordsDoNotLoad() throws Exception {
        // No record exists yet in this store, so load must return false.
        GameBoard.bestScore = 5;
        assertFalse(SaveStore.load("htpop2sms", 1));

        // Saving to record 2 pads record 1 with one byte, too short to read.
        GameCanvas.levelStars = new int[80];
        assertTrue(SaveStore.save("htpop2sms", 2));
        assertFalse(SaveStore.load("htpop2sms", 1));
        assertTrue(SaveStore.load("htpop2sms", 2));

        // A record cut after the score: the score is read, the rest fails.
        RecordStore store = RecordStore.openRecordStore("htpop2sms", true);
        // The first four bytes are the big-endian int 9, followed by only two more bytes. Record 1
        // exists because of the save to record 2 above.
        store.setRecord(1, new byte[] { 0, 0, 0, 9, 0, 0 }, 0, 6);
        // Closing writes the records to the file, which load's own open then reads.
        store.closeRecordStore();
        assertFalse(SaveStore.load("htpop2sms", 1));
        assertEquals(9, GameBoard.bestScore);
    }
}
