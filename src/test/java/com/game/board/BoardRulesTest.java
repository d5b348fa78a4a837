/*
 * Checks GameBoard's rules by calling its methods directly on a level-5 board laid out as
 * GameDriver.QUIET_BOARD. It covers which runs get marked, how one clear scores, how columns
 * collapse and refill, and what the row, column, cross and time specials do. Each test overwrites
 * a few kinds with setRow or setColumn, then calls the board in the order the game does:
 * recheckAll followed by clearMarked, or triggerTile, or update.
 */
package com.game.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ht.constellation.MyMIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    private final GameBoard board = GameBoard.getInstance();

    @Before
    public void quietBoard() {
        // The activity is created before the board is touched, so startLevel runs inside a created
        // MyMIDlet.
        Robolectric.buildActivity(MyMIDlet.class).create();
        GameBoard.level = 5;
        board.startLevel();
        // With the ready countdown at zero, each update in the time test already ticks the clock.
        board.readyCountdown = 0;
        // QUIET_BOARD holds no run of three, so any match in a test comes only from the cells that
        // test sets.
        GameDriver.layQuietBoard(board);
    }

    /**
     * Writes kinds from row 0 downward and leaves specials alone. A list shorter than six keeps
     * QUIET_BOARD in the rest of the column.
     */
    private void setColumn(int col, int... kinds) {
        for (int r = 0; r < kinds.length; r++) {
            board.tiles[r][col].kind = kinds[r];
        }
    }

    private void setRow(int row, int... kinds) {
        for (int c = 0; c < kinds.length; c++) {
            board.tiles[row][c].kind = kinds[c];
        }
    }

    /**
     * A copy of the kinds as kinds[row][col], so whole rows and columns can be compared at once.
     */
    private int[][] kinds() {
        int[][] kinds = new int[6][6];
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 6; c++) {
                kinds[r][c] = board.tiles[r][c].kind;
            }
        }
        return kinds;
    }

    @Test
    public void runsOfThreeOrMoreMatchBothWaysButPairsAndEmptyCellsDoNot() {
        // Row 0 starts 1,1,2, a pair, so kind 1 at (0,0) makes no match.
        assertFalse(board.findMatches(0, 0, 1));
        setRow(5, 0, 0, 0);
        // Three empty cells in a line are not a run.
        assertFalse(board.findMatches(5, 1, 0));
        // Failed checks leave every mark at zero.
        assertArrayEquals(new int[6][6], board.clearMarks);

        // An L of 5s through (2,0) and a column of four 6s.
        setRow(2, 5, 5, 5);
        // Column 0 becomes 1,3,5,5,5 from the top, which turns (2,0) into the corner of an L with
        // row 2.
        setColumn(0, 1, 3, 5, 5, 5);
        setColumn(5, 4, 6, 6, 6, 6);
        // Each mark holds the run's kind. The L marks five cells and the column run marks all four
        // of its cells.
        assertTrue(board.findMatches(2, 0, 5));
        assertTrue(board.findMatches(1, 5, 6));
        int[][] marks = new int[6][6];
        marks[2][0] = marks[2][1] = marks[2][2] = marks[3][0] = marks[4][0] = 5;
        marks[1][5] = marks[2][5] = marks[3][5] = marks[4][5] = 6;
        assertArrayEquals(marks, board.clearMarks);
        assertEquals("marking leaves the kinds as they were", 5, board.tiles[2][1].kind);
    }

    @Test
    public void oneClearScoresFiveMoreForEachCellAndTheNextStartsAgain() {
        setRow(2, 5, 5, 5);
        setColumn(5, 4, 6, 6, 6, 6);
        board.recheckAll();
        board.clearMarked();
        // Seven cells are marked, three in the row and four in the column. The total is 140, so
        // the n-th cell of one clear scores 5n. The clear also sets cascading.
        assertEquals(5 + 10 + 15 + 20 + 25 + 30 + 35, board.score);
        assertTrue(board.cascading);

        setRow(4, 7, 7, 7);
        board.recheckAll();
        board.clearMarked();
        // Three more cells add 5+10+15 = 30, so the count starts again at each clearMarked.
        assertEquals(140 + 30, board.score);
    }

    @Test
    public void collapseDropsGemsWithTheirSpecialsAndRefillsFromTheTop() {
        // Column 0 becomes 1,0,2,0,3,4 from the top, with a column special on the gem of kind 2.
        // The gems fall in order to rows 2 to 5. The special falls one row with its gem, because
        // one empty cell lay below it.
        setColumn(0, 1, 0, 2, 0, 3, 4);
        board.tiles[2][0].setSpecial(2);
        board.collapseColumns();
        int[][] kinds = kinds();
        assertArrayEquals(new int[] { 1, 2, 3, 4 }, new int[] { kinds[2][0], kinds[3][0], kinds[4][0], kinds[5][0] });
        assertEquals(2, board.tiles[3][0].special);
        assertEquals(0, board.tiles[2][0].special);
        for (int r = 0; r < 2; r++) {
            assertTrue(kinds[r][0] >= 1 && kinds[r][0] <= GameBoard.gemKinds);
        }
        assertEquals(GameDriver.QUIET_BOARD[0][1], kinds[0][1]);
    }

    @Test
    public void rowColumnAndCrossSpecialsClearTheirLinesAndSetOffOthers() {
        // A row special in a run clears the whole row; only the run scores.
        setRow(2, 5, 5, 5);
        // The row special clears all six cells of row 2. The score of 30 shows that only the three
        // run cells count.
        board.tiles[2][1].setSpecial(1);
        board.recheckAll();
        board.clearMarked();
        assertArrayEquals(new int[6], kinds()[2]);
        assertEquals(30, board.score);

        // A column special reaches a row special on its way, which clears row 3 too.
        board.tiles[0][4].setSpecial(2);
        board.tiles[3][4].setSpecial(1);
        // The column special empties column 4. On its way it sets off the row special at (3,4),
        // which empties row 3. Cell (0,0) shows that nothing else is cleared.
        board.triggerTile(0, 4);
        int[][] kinds = kinds();
        for (int i = 0; i < 6; i++) {
            assertEquals(0, kinds[i][4]);
            assertEquals(0, kinds[3][i]);
        }
        assertEquals(GameDriver.QUIET_BOARD[0][0], kinds[0][0]);

        // The board is laid out again because the previous clears emptied cells.
        GameDriver.layQuietBoard(board);
        board.tiles[4][1].setSpecial(3);
        board.triggerTile(4, 1);
        kinds = kinds();
        for (int i = 0; i < 6; i++) {
            assertEquals(0, kinds[4][i]);
            assertEquals(0, kinds[i][1]);
        }
        assertEquals(GameDriver.QUIET_BOARD[0][0], kinds[0][0]);
    }

    @Test
    public void timeSpecialAddsFiveSecondsWhenItsClockArrives() {
        board.tiles[1][1].setSpecial(4);
        board.timeLeft = 500;
        // After 15 updates the clock has lost one unit per update, 500 to 485. The bonus of 166
        // lands only on the 16th update, on top of that update's tick.
        board.triggerTile(1, 1);
        for (int i = 0; i < 15; i++) {
            board.update();
        }
        assertEquals(485, board.timeLeft);
        board.update();
        assertEquals(484 + 166, board.timeLeft);
    }
}
