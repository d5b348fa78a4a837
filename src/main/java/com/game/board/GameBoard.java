/*
 * Runs a 6x6 match-three board as a singleton: startLevel fills the grid, a game loop calls update
 * once per tick and paint once per frame, and taps arrive through handleTap. A first tap selects a
 * cell, and a tap on any of its eight surrounding cells swaps the two tiles. The tiles slide for
 * six ticks before findMatches marks same-kind runs of three or more in clearMarks. The next
 * update's clearMarked empties and scores those cells and fires their bonuses. While the sparks
 * live the timer stops; then collapseColumns drops and refills tiles and recheckAll looks for new
 * runs, repeating until the board settles.
 */
package com.game.board;

import midp.compat.ui.Canvas2D;
import midp.compat.ui.SpriteImage;
import com.ht.constellation.MyMIDlet;

import java.util.Vector;

public class GameBoard {
    /**
     * Highest score reached; update raises it and saves it when a level's time runs out with a
     * better score.
     */
    public static int bestScore;   
    
    private static GameBoard instance = null;    
    /**
     * One animation shared by every cell being cleared; bombPositions holds the int {x, y} centres
     * it is drawn at and is emptied when it stops playing and at each startLevel.
     */
    private static SpriteAnimator bombEffect = null;
    private static Vector bombPositions = new Vector();
    /**
     * Each entry is a String[4] of label, age in frames, x and y; queueEffect appends, and
     * drawQueuedEffects ages, draws and drops entries.
     */
    public static Vector pendingEffects = new Vector();

    
    /**
     * Length of the run counted by the latest markHorizontal or markVertical flood; findMatches
     * zeroes it before each flood.
     */
    public int matchCount;

    public SpriteImage[] starImages;     
        
    public SpriteImage scoreFont;                  
    public SpriteImage timeBar;
    public SpriteImage tutorialImage;    
    public SpriteImage timeBackground;
    
    public SpriteImage hintNumber;
        
    SpriteAnimator readyAnim;
    SpriteAnimator goAnim;
    /**
     * Ticks left in the READY/GO intro, counted down from 50 by update; while it is above zero
     * update skips play and timing.
     */
    public int readyCountdown;

    private SpriteImage background;
    private SpriteImage topBackground;
    
    
    
       
    public int score;
    /**
     * Score as shown on screen; update moves it up by 5 per tick until it reaches score.
     */
    public int displayedScore;     
    public int comboCount;
    /**
     * Remaining time in ticks; startLevel sets it to seconds*1000/30, so the code treats a tick as
     * 30 ms.
     */
    public int timeLeft;
    public Tile[][] tiles;   
    /**
     * Per cell, the gem kind due to be cleared, or 0; findMatches writes it, clearRow and
     * clearColumn skip marked cells, and clearMarked consumes and zeroes it.
     */
    public int[][] clearMarks;
     
    /**
     * Selected cell; offsetX and offsetY displace its drawing during a slide.
     */
    public int selRow;
    public int selCol;
    public float offsetX;
    public float offsetY;
    public boolean selected;
    /**
     * Cell being swapped with the selection; animOffsetX and animOffsetY displace its drawing and
     * start as the negation of offsetX and offsetY.
     */
    public int swapRow;
    public int swapCol;
    public float animOffsetX;
    public float animOffsetY;
    /**
     * Per-tick amount by which all four offsets shrink toward zero.
     */
    public float stepX;
    public float stepY;
    /**
     * Ticks left in a slide; while it is above zero handleTouch ignores taps.
     */
    public int slideFrames;  
        
    public int mode;

    public int levelSeconds =60;

    /**
     * Set by startSwap so that the end of the slide checks for matches; a revert slide from
     * swapSelected leaves it false.
     */
    public boolean swapping=false;

    private static SpriteAnimator selectionEffect;

    public final int gridSize;
    /**
     * Row and column pairs of the eight cells around the selection, refreshed by updateNeighbours;
     * edge cells produce out-of-grid pairs, which never equal a tapped cell.
     */
    public int[][] neighbours;
    
    private boolean showingTutorial = false;
    
    
    /**
     * Number of gem kinds in play, from 4 to 7, chosen by level in startLevel; new tiles get kinds
     * 1 to gemKinds.
     */
    public static int gemKinds;
    
    public SpriteAnimator timeAddAnim = null;

    /**
     * Private so that getInstance is the only way to obtain the board; tiles and images stay null
     * until startLevel runs.
     */
    private GameBoard() {       
        gridSize = 6;
        neighbours = new int[8][2];
        this.readyCountdown = 50;  
    }
    
    /**
     * True from the tick clearMarked empties a cell until the sparks die and the columns collapse;
     * while it is true the timer does not run.
     */
    boolean cascading;
    
    public static GameBoard getInstance() { 
        if (instance == null) instance = new GameBoard();
        return instance; 
    }

    /**
     * Queues a rising number at (x, y). Without text, the label is the negated value, so 15
     * becomes "-15"; drawQueuedEffects only animates labels starting with "-", so other labels
     * stay at age 0.
     */
    public static final void queueEffect(int value, String text, int x, int y) {
        String label = (text != null) ? text : String.valueOf(-value);
        pendingEffects.addElement(new String[]{ label, String.valueOf(0), String.valueOf(x), String.valueOf(y) });
    } 

    // --- Utility: advance and draw queued numbers rising upward; drops the oldest once one has expired ---
    public static final void drawQueuedEffects(Canvas2D canvas, SpriteImage font) {
        // Set when any entry reaches age 12. Only index 0, the earliest queued, is removed per
        // call, so entries that expire together leave on successive frames.
        boolean shouldRemove = false;
        for (int i = 0; i < pendingEffects.size(); i++) {
            String[] effect = (String[]) pendingEffects.elementAt(i);
            int age = Integer.parseInt(effect[1]);
            int x = Integer.parseInt(effect[2]);
            int y = Integer.parseInt(effect[3]);
            if (effect[0].startsWith("-")) {
                // Age grows by one per call, and the label is drawn age pixels above its start;
                // for example, age 5 at y 300 draws at 295.
                age = age + 1;
                GameUtil.drawNumber(canvas, font, effect[0], new int[]{1, x, y - age, 80, 30});
            }
            // Expired entries are not written back, so their stored age stays 11 and they expire
            // again on the next call until they are removed.
            if (age < 12) {
                effect[1] = String.valueOf(age);
                pendingEffects.setElementAt(effect, i);
            } else {
                shouldRemove = true;
            }
        }
        if (shouldRemove) {
            pendingEffects.removeElementAt(0);
        }
    } 
    
    public void setMode(int mode)
    { 
        this.mode = mode;
    } 
   
    public void paint(Canvas2D canvas)
    {
        canvas.drawImage(background, 240, 400, 3);
        canvas.drawImage(topBackground, 240, 10, 17);
        canvas.drawImage(timeBackground, 326, 20, 20);
  
        // Converts ticks back to whole seconds and adds 1 so the display rounds up: 2000 ticks
        // show 61, and 33 ticks show 1.
        int remaining = timeLeft * 30 / 1000 + 1;
        GameUtil.drawNumber(canvas, scoreFont, String.valueOf(remaining), new int[] { 1, 360, 68, 120, 22 });
        // level is zero-based, so level 0 shows as 1.
        GameUtil.drawNumber(canvas, scoreFont, String.valueOf(level + 1), new int[] { 1, 146, 168, 120, 22 });
        GameUtil.drawNumber(canvas, scoreFont, String.valueOf(displayedScore), new int[] { 1, 380, 168, 120, 22 });
        GameUtil.drawNumber(canvas, scoreFont, String.valueOf(targetScore), new int[] { 1, 160, 60, 120, 22 });
        // Tile.update runs for every cell, empty or not, before empty cells (kind 0) are skipped.
        for (int r = 0; r < tiles.length; r++) {
            for (int c = 0; c < tiles[r].length; c++) {
                Tile t = tiles[r][c];
                t.update();
                if (t.kind != 0) {
                    // The selected cell is drawn with offsetX and offsetY even after startSwap
                    // clears selected, so it keeps sliding; it is scaled and rotated by
                    // selectionEffect only while it is still selected.
                    if (selRow == r && selCol == c) {
                        // Selected tile: drawn with the selection effect while selected
                        if (selected) {
                            t.drawTransformed(canvas, (int)offsetX + (c * 80 + 0 + 40), (int)offsetY + (r * 80 + 245 + 40), selectionEffect.getScale(), selectionEffect.getAngle());
                        } else {
                            t.draw(canvas, c * 80 + 0 + 40 + (int)offsetX, r * 80 + 245 + 40 + (int)offsetY);
                        }                         
                    } else if (swapRow == r && swapCol == c) {
                        // Tile being swapped: offset by animating position
                        t.draw(canvas, c * 80 + 0 + 40 + (int)animOffsetX, r * 80 + 245 + 40 + (int)animOffsetY);
                    } else {
                        // Normal tile
                        t.draw(canvas);
                    }
                }
            }
        }
        // The selection pulse advances only while a tile is selected.
        if (selected) selectionEffect.update();
        SparkPool.drawAll(canvas);
        if (timeAddAnim != null) timeAddAnim.render(canvas);
        // Every stored centre gets the same frame; when the animation finishes, the centres are
        // cleared so the next clear starts with an empty list.
        if (bombEffect.playing) {
            for (int i = 0; i < bombPositions.size(); i++) {
                int[] pos = (int[])bombPositions.elementAt(i);
                bombEffect.renderAt(canvas, pos[0], pos[1]);
            }
            bombEffect.update();
            if (!bombEffect.playing) bombPositions.clear();
        }
         // Rising score labels are drawn with the hint digit font.
         drawQueuedEffects(canvas, hintNumber);
        
        
        // On level 0, until the first tap, the whole 480x800 screen is filled before the tutorial
        // image is drawn over it.
        if (level == 0 && showingTutorial)
        {
            GameUtil.fillRect(canvas, 0, 0, 480, 800, 0x99 << 24);
            canvas.drawImage(tutorialImage, 240, 400, 3);
        }
        
         // Line-clear and clock effects keep their own positions and draw frames from the image
         // arrays loaded in reset; update removes them once they stop playing.
         for (int i = 0; i < horizontalEffects.size(); i++) {
            SpriteAnimator s = (SpriteAnimator)horizontalEffects.elementAt(i);            
            s.renderFrames(canvas, horizontalClearImages,  s.getX(), s.getY());
            
         }   
         
         for (int i = 0; i < verticalEffects.size(); i++) {
            SpriteAnimator s = (SpriteAnimator)verticalEffects.elementAt(i);            
            s.renderFrames(canvas, verticalClearImages,  s.getX(), s.getY());            
         }  
         for (int i = 0; i < clockEffects.size(); i++) {
            SpriteAnimator s = (SpriteAnimator)clockEffects.elementAt(i);            
            s.renderFrames(canvas, clockImages,  s.getX(), s.getY());            
         }  
                
        // The intro overlay waits for the tutorial to be dismissed, as update also holds the
        // countdown while the tutorial shows.
        if (this.readyCountdown > 0 && !showingTutorial) {
            GameUtil.fillRect(canvas, 0, 0, 480, 800, 0x99 << 24);
            goAnim.render(canvas);
            readyAnim.render(canvas);
           
        }
    }
    
    /**
     * True when (row,col) is one of the eight stored cells around the selection, diagonals included.
     */
    public boolean isNeighbour(int row, int col) {
        boolean gotNeighbour = false;
        for (int i = 0; i < this.neighbours.length; ++i) {
            if (this.neighbours[i][0] == row && this.neighbours[i][1] == col) {
                gotNeighbour = true;
                break;
            }
        }
        return gotNeighbour;
    }
    
    /**
     * No bounds check here; markHorizontal and markVertical check the range before calling.
     */
    public boolean isTileType(int row, int col, int kind) {
        return tiles[row][col].kind == kind;
    }

    /**
     * Walks each column bottom-up; an empty cell pulls down the nearest non-empty tile above it,
     * together with its special, and an empty row 0 is first refilled with a random kind and a
     * possible bonus. Every empty cell therefore finds a tile above it, so each column ends the
     * pass full, with new tiles entering at row 0 and dropping. For example, with rows 4 and 5
     * empty, rows 0 to 3 shift down two and row 0 is refilled twice.
     */
    public void collapseColumns() {
        for (int c = 0; c < this.gridSize; ++c) {
            for (int r = this.gridSize - 1; r >= 0; --r) {
                if (this.tiles[r][c].kind == 0) {
                    if (this.tiles[0][c].kind == 0) {
                        this.tiles[0][c].kind = GameUtil.randomBelow(gemKinds) + 1;
                        assignBonus(0, c);
                    }
                    for (int aR = r - 1; aR >= 0; --aR) {
                        if (this.tiles[aR][c].kind > 0) {
                            this.tiles[r][c].kind = this.tiles[aR][c].kind;
                            this.tiles[aR][c].kind = 0;
                            this.tiles[r][c].setSpecial(this.tiles[aR][c].special);
                            this.tiles[aR][c].setSpecial(0);
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * handleTouch calls this for a neighbouring cell, so the kind and special are exchanged at
     * once; the drawing offsets then make each tile appear at its old cell and slide home over six
     * ticks, and update checks for runs when the slide ends.
     */
    public void startSwap(int r, int c) {
        this.swapping = true;
        this.selected = false;
        this.swapRow = r;
        this.swapCol = c;
        this.updateSwapOffsets();
        for (int i = 0; i < this.neighbours.length; ++i) {
            if (this.neighbours[i][0] == r && this.neighbours[i][1] == c) {
                int tmp = this.tiles[this.selRow][this.selCol].kind;
                int spe = this.tiles[this.selRow][this.selCol].special;
                this.tiles[this.selRow][this.selCol].kind = this.tiles[this.swapRow][this.swapCol].kind;
                this.tiles[this.selRow][this.selCol].special = this.tiles[this.swapRow][this.swapCol].special;
                this.tiles[this.swapRow][this.swapCol].kind = tmp;
                this.tiles[this.swapRow][this.swapCol].special = spe;
                break;
            }
        }
    }
    
    /**
     * Flood-marks the horizontal run through (r, c) by adding 7 to each kind in it. It then scans
     * the grid, undoing every mark and, when the run held three or more, copying the kind into
     * clearMarks; the vertical run is handled the same way. For example, kind 3 in columns 1 to 3
     * of row 2, called at (2,2), counts 3 and marks all three cells. A kind of 0 marks nothing and
     * returns false.
     */
    public boolean findMatches(int r, int c, int kind) {
        this.matchCount = 0;
        this.markHorizontal(r, c, kind);
        boolean gotMatch = false;
        for (int rr = 0; rr < this.gridSize; ++rr) {
            for (int cc = 0; cc < this.gridSize; ++cc) {
                // Marked tiles are recognised by a kind above 7; they must be restored before the
                // vertical flood, or they would not match kind.
                if (this.tiles[rr][cc].kind > 7) {
                    this.tiles[rr][cc].kind = this.tiles[rr][cc].kind - 7;
                    if (this.matchCount >= 3) {
                        this.clearMarks[rr][cc] = this.tiles[rr][cc].kind;
                        gotMatch = true;
                    }
                }
            }
        }
        this.matchCount = 0;
        this.markVertical(r, c, kind);
        for (int rr = 0; rr < this.gridSize; ++rr) {
            for (int cc = 0; cc < this.gridSize; ++cc) {
                if (this.tiles[rr][cc].kind > 7) {
                    this.tiles[rr][cc].kind = this.tiles[rr][cc].kind - 7;
                    if (this.matchCount >= 3) {
                        this.clearMarks[rr][cc] = this.tiles[rr][cc].kind;
                        gotMatch = true;
                    }
                }
            }
        }
        if (gotMatch) {
            // Picks sound 8 or 9 at random.
            Sound.playEffect(8 + GameUtil.randomBelow(2));
        }
        return gotMatch;
    }    
    
   /**
    * The selected cell's tile is offset onto the swap cell and the swap cell's tile onto the
    * selected cell, and both offsets close by |offset|/6 per tick. For example, selection (2,2)
    * and swap (2,3) give offsetX 80, animOffsetX -80 and stepX of about 13.3, while the vertical
    * offsets stay 0 with step 0.
    */
   public void updateSwapOffsets() {
        this.offsetX = (this.swapCol - this.selCol) * 80;
        this.offsetY = (this.swapRow - this.selRow) * 80;
        this.animOffsetX = -this.offsetX;
        this.animOffsetY = -this.offsetY;
        this.stepX = Math.abs(this.offsetX) / 6.0f;
        this.stepY = Math.abs(this.offsetY) / 6.0f;
        this.slideFrames = 6;
    }

    /**
     * Empties every occupied cell of the row that is not marked for clearMarked, firing each
     * cell's own bonus first so bonuses can chain. Each cleared cell shows a "-10" label but adds
     * nothing to score.
     */
    public boolean clearRow(int row, int col) {
        boolean cleared = false;
        for (int i = 0; i < this.gridSize; ++i) {
            int[] pos;
            if (this.tiles[row][i].kind != 0 && this.clearMarks[row][i] == 0) {
                pos = new int[] { i * 80 + 0 + 40, row * 80 + 245 + 40 };
                GameBoard.bombPositions.addElement(pos);
                GameBoard.bombEffect.start();
                // Runs before kind is zeroed, because triggerTile reads the kind for the spark
                // colour and the special for the bonus.
                this.triggerTile(row, i);
                this.tiles[row][i].kind = 0;
                queueEffect(10, null, this.tiles[row][i].x, this.tiles[row][i].y);
                Sound.playEffect(11);
                cleared = true;
            }
        }
        return cleared;
    }

    /**
     * Recursive flood along the row: each matching cell is raised by 7, which stops it matching
     * again and so ends the recursion, and matchCount counts the run. Rows and columns outside 0
     * to 5 stop the walk.
     */
    public boolean markHorizontal(int row, int col, int kind) {
        boolean marked = false;
        if (kind >= 1 && kind <= 7 && row >= 0 && row < 6 && col >= 0 && col < 6 && this.isTileType(row, col, kind)) {
            this.tiles[row][col].kind += 7;
            ++this.matchCount;
            this.markHorizontal(row, col - 1, kind);
            this.markHorizontal(row, col + 1, kind);
            marked = true;
        }
        return marked;
    }

    // Stores the eight cells surrounding the selected tile
    public void updateNeighbours() {
        this.neighbours[0][0] = this.selRow - 1;
        this.neighbours[0][1] = this.selCol - 1;
        this.neighbours[1][0] = this.selRow - 1;
        this.neighbours[1][1] = this.selCol;
        this.neighbours[2][0] = this.selRow - 1;
        this.neighbours[2][1] = this.selCol + 1;
        this.neighbours[3][0] = this.selRow;
        this.neighbours[3][1] = this.selCol - 1;
        this.neighbours[4][0] = this.selRow;
        this.neighbours[4][1] = this.selCol + 1;
        this.neighbours[5][0] = this.selRow + 1;
        this.neighbours[5][1] = this.selCol - 1;
        this.neighbours[6][0] = this.selRow + 1;
        this.neighbours[6][1] = this.selCol;
        this.neighbours[7][0] = this.selRow + 1;
        this.neighbours[7][1] = this.selCol + 1;
    }
    
    /**
     * Column counterpart of clearRow: it walks rows 0 to 5 of col with the same skip rule, effects
     * and chaining.
     */
    public boolean clearColumn(int row, int col) {
        boolean cleared = false;
        for (int i = 0; i < this.gridSize; ++i) {
            int[] pos;
            if (this.tiles[i][col].kind != 0 && this.clearMarks[i][col] == 0) {
                pos = new int[] { col * 80 + 0 + 40, i * 80 + 245 + 40 };
                GameBoard.bombPositions.addElement(pos);
                GameBoard.bombEffect.start();
                this.triggerTile(i, col);
                this.tiles[i][col].kind = 0;
                queueEffect(10, null, this.tiles[i][col].x, this.tiles[i][col].y);
                Sound.playEffect(11);
                cleared = true;
            }
        }
        return cleared;
    }
   
    /**
     * Same flood as markHorizontal, walking up and down the column.
     */
    public boolean markVertical(int row, int col, int kind) {
        boolean marked = false;
        if (kind >= 1 && kind <= 7 && row >= 0 && row < 6 && col >= 0 && col < 6 && this.isTileType(row, col, kind)) {
            this.tiles[row][col].kind += 7;
            ++this.matchCount;
            this.markVertical(row - 1, col, kind);
            this.markVertical(row + 1, col, kind);
            marked = true;
        }
        return marked;
    }

    
    /**
     * Undoes a swap that made no run: it exchanges the two cells back and restarts a six-tick
     * slide, and since swapping is already false, the end of this slide does not check again.
     */
    public void swapSelected() {
        int tmp = this.tiles[this.selRow][this.selCol].kind;
        int spe = this.tiles[this.selRow][this.selCol].special;
        this.tiles[this.selRow][this.selCol].kind = this.tiles[this.swapRow][this.swapCol].kind;
        this.tiles[this.selRow][this.selCol].special = this.tiles[this.swapRow][this.swapCol].special;
        this.tiles[this.swapRow][this.swapCol].kind = tmp;
        this.tiles[this.swapRow][this.swapCol].special = spe;
        this.updateSwapOffsets();
    }

    /**
     * Running row, column and clock effect animations; update drops each one once it stops
     * playing, and reset replaces the lists.
     */
    Vector horizontalEffects = new Vector();
    Vector verticalEffects = new Vector();
    Vector clockEffects = new Vector();

    /**
     * Spawns a spark coloured by kind - 1 at the cell centre, then runs the cell's bonus. Each
     * branch zeroes special before clearing lines, so when the line clear reaches this cell again
     * it finds no bonus and the recursion ends.
     */
    public void triggerTile(int row, int col) {
        SparkPool.spawn(this.tiles[row][col].kind - 1, col * 80 + 0 + 40, row * 80 + 245 + 40);
        if (this.tiles[row][col].special == 4) {
            this.tiles[row][col].setSpecial(0);
            SpriteAnimator evt = new SpriteAnimator(1);
            // The clock animation is given the tile position and (360, 68), where paint prints the
            // remaining seconds, over 16 frames, and carries a TimeBonus listener.
            evt.moveTo(360, 68, tiles[row][col].x, tiles[row][col].y, 16);         
            evt.tweenScale(2.0f, 1.0f, 16);
            evt.start();
            evt.setMoveListener(new TimeBonus(this));
            clockEffects.addElement(evt);
           
        }
 
        if (this.tiles[row][col].special == 1) {
                        this.tiles[row][col].setSpecial(0);
                        // Row and column come from the tile's screen position by inverting the
                        // layout; for example, y 365 gives (365 - 245) / 80 = 1.
                        int lineRow = (this.tiles[row][col].y - 245) / 80;
                        int lineCol = (this.tiles[row][col].x + 0) / 80;
                        clearRow(lineRow, lineCol);
            SpriteAnimator s = new SpriteAnimator(3);
            s.setLoopLimit(3);
            // 240 is the horizontal centre of the 480-pixel-wide grid.
            s.setPosition(240, this.tiles[row][col].y);
            s.start();
            horizontalEffects.addElement(s);
        }
            
 
        if (this.tiles[row][col].special == 2) {
                        this.tiles[row][col].setSpecial(0);
                        int lineRow = (this.tiles[row][col].y - 245) / 80;
                        int lineCol = (this.tiles[row][col].x + 0) / 80;
                        clearColumn(lineRow, lineCol);
            
            SpriteAnimator s = new SpriteAnimator(3);
            s.setLoopLimit(3);
            // 485 is 245 plus half the 480-pixel grid height, which is the grid's vertical centre.
            s.setPosition(this.tiles[row][col].x, 485);
            s.start();
            verticalEffects.addElement(s);
        }
        
        // The cross bonus clears both lines and adds one effect of each direction.
        if (this.tiles[row][col].special == 3) {
                        this.tiles[row][col].setSpecial(0);                        
                        int lineRow = (this.tiles[row][col].y - 245) / 80;
                        int lineCol = (this.tiles[row][col].x + 0) / 80;
                        clearRow(lineRow, lineCol);
                        clearColumn(lineRow, lineCol);
            SpriteAnimator v = new SpriteAnimator(3);
            v.setLoopLimit(3);
            v.setPosition(this.tiles[row][col].x, 485);
            v.start();
            verticalEffects.addElement(v);
            
            SpriteAnimator h = new SpriteAnimator(3);
            h.setLoopLimit(3);
            h.setPosition(240, this.tiles[row][col].y);
            h.start();
            horizontalEffects.addElement(h);
        }
        
    }

    
    /**
     * Empties every cell with a clearMark in row-major order and scores a rising bonus: the nth
     * cell in one call adds 5n, so a run of three adds 5 + 10 + 15 = 30. Setting cascading stops
     * the timer until the sparks finish and the columns collapse.
     */
    public void clearMarked() {
        int combo = 0;
        for (int rr = 0; rr < this.gridSize; ++rr) {
            for (int cc = 0; cc < this.gridSize; ++cc) {
                int[] pos;
                
                if (this.clearMarks[rr][cc] <= 0) continue;
                this.cascading = true;
                pos = new int[]{cc*80+ 0 + 40, rr*80+ 245 + 40};
                bombPositions.addElement(pos);
                bombEffect.start();

                // Runs before kind is zeroed, so the spark colour and bonus come from the tile;
                // its clearMark is still set, so the line clears it triggers skip this cell.
                triggerTile(rr, cc);
                
                this.tiles[rr][cc].kind = 0;
                this.clearMarks[rr][cc] = 0;
                combo += 5;
                score += combo;
                // Queues the label "-" plus combo at the cell centre.
                queueEffect(combo, null, pos[0], pos[1]);
            }
        }
    }
    
    
    /**
     * Rolls randomBelow(100): 0 to 2 give the time bonus, 3 to 4 row, 5 to 6 column and 7 cross;
     * higher rolls leave special as it is.
     */
    public void assignBonus(int r, int c) {
        int roll = GameUtil.randomBelow(100);
   
        if (roll < 3) {
            //time
            this.tiles[r][c].setSpecial(4);
        } else if (roll < 5) {
            //row
            this.tiles[r][c].setSpecial(1);
        } else if (roll < 7) {
            //column
            this.tiles[r][c].setSpecial(2);
        } else if (roll < 8) {
            //cross
            this.tiles[r][c].setSpecial(3);
        }
    }   
    /**
     * Runs findMatches from every cell so that any run on the board gets marked; it is called when
     * the intro ends and after each collapse, and empty cells fail the kind check in the markers.
     */
    public void recheckAll() {
        for (int rr = 0; rr < this.gridSize; ++rr) {
            for (int cc = 0; cc < this.gridSize; ++cc)
                this.findMatches(rr, cc, this.tiles[rr][cc].kind);
        }
    }
    
    
    /**
     * Maps the tap to the 80x80 cell at (col*80, row*80+245). With nothing selected, the tap
     * selects; a tap on one of the eight surrounding cells swaps; any other cell, including the
     * selected one, becomes the new selection. Taps outside the grid, during a slide or while the
     * tutorial shows do nothing.
     */
    public void handleTouch(int x, int y) {
        if (level == 0 && showingTutorial) 
            return;        
        if (slideFrames > 0) 
            return;
        for (int row = 0; row < this.gridSize; ++row) {
            for (int col = 0; col < this.gridSize; ++col) {
                if (!GameUtil.isOverlapping(x, y, new short[]{(short)(col * 80 + 0),(short)(row * 80 + 245), (short) 80, (short) 80})) continue;
                if (!this.selected) {
                    this.selected = true;
                    this.selRow = row;
                    this.selCol = col;
                    this.updateNeighbours();
                    return;
                }
                if (this.isNeighbour(row, col)) {
                    this.startSwap(row, col);
                    return;
                }
                this.selected = true;
                this.selRow = row;
                this.selCol = col;
                this.updateNeighbours();
                return;
            }
        }
        return;
    }
    
    /**
     * Zero-based level, read by startLevel for difficulty and shown as level + 1.
     */
    public static int level;      
    
    /**
     * Restarts the intro countdown and the effect lists, then loads images. Most images are loaded
     * only while their field is null, so later levels reuse them, but scoreFont and
     * SparkPool.loadItems run on every call. Level 0 also turns the tutorial on.
     */
    public void reset() {
        horizontalEffects = new Vector();
        verticalEffects = new Vector();
        clockEffects = new Vector();              
        this.readyCountdown = 50;    

        if (readyAnim == null) {
            readyAnim = new SpriteAnimator(GameUtil.loadImage("rate/READY"), 1);
        }
        // READY is set up for its first slide; update moves it on at countdown 34.
        readyAnim.setLoopLimit(30);
        readyAnim.moveTo(240, 400, -120, 400, 8);
        readyAnim.start();
        
        if (goAnim == null) {
            goAnim = new SpriteAnimator(GameUtil.loadImage("rate/GO"), 1);
        }
        
        if (level == 0) {            
            showingTutorial = true;           
        }

       
        if (tutorialImage == null) {               
             tutorialImage = GameUtil.loadImage(MyMIDlet.getLanguageDir()+"teach");
        }        
          if (background == null) {
            background = GameUtil.loadImage("game/bg_game");
        }
        if (topBackground == null) {
            topBackground = GameUtil.loadImage(MyMIDlet.getLanguageDir() + "game_top_bg");
        }  
        
        if (starImages == null)
        {
             starImages = new SpriteImage[7];
             for (int i = 0;i< starImages.length;i++)
             {
               starImages[i] = GameUtil.loadImage("game/s"+(i+1));
             }
        }
        
        scoreFont= GameUtil.loadImage("numScore");
        SparkPool.loadItems();   

        if (timeAddAnim == null) {
            timeAddAnim = new SpriteAnimator(GameUtil.loadImage("timeadd"));
        }                   
        if (bombEffect == null) {           
            SpriteImage[] imgs = new SpriteImage[18];
            for (int i = 0; i < imgs.length; ++i) {
                imgs[i] = GameUtil.loadImage("effect/borm" + i);
            }
            bombEffect = new SpriteAnimator(imgs);
        }
        if (timeBar == null) {
            timeBar = GameUtil.loadImage("timebar");
        }
        if (timeBackground == null) {
            timeBackground = GameUtil.loadImageOpt("time_bg",false);
        }
        // The selection pulse is created and started once; paint reads its scale and angle each
        // frame.
        if (selectionEffect == null) {
            selectionEffect = new SpriteAnimator();
            selectionEffect.setLoopLimit(-1);
            selectionEffect.tweenScaleWithMode(0.8f, 1.1f, 12, 1);
            selectionEffect.start();
        }
        if (hintNumber == null) {
            hintNumber = GameUtil.loadImage("game/hintnum");
        }
        //CLOCK EFFECT
         if (clockAnim == null) {
            clockImages = new SpriteImage[1];
            clockImages[0] = GameUtil.loadImage("effadd/clock");
            clockAnim = new SpriteAnimator(clockImages);
            clockAnim.setLoopLimit(-1);
            clockAnim.start();
        }
         //HORIZONTAL EFFECT
        if (rowEffectAnim == null) {
            SpriteImage[] frames = new SpriteImage[4];
            for (int i = 0; i < frames.length; ++i) {
                frames[i] = GameUtil.loadImage("effadd/heng_e" + (i + 1));
            }
            rowEffectAnim = new SpriteAnimator(frames);
            rowEffectAnim.setLoopLimit(-1);
            rowEffectAnim.start();
        }
         //VERTICAL EFFECT
        if (columnEffectAnim == null) {
            SpriteImage[] frames = new SpriteImage[4];
            for (int i = 0; i < frames.length; ++i) {
                frames[i] = GameUtil.loadImage("effadd/su_e" + (i + 1));
            }
            columnEffectAnim = new SpriteAnimator(frames);
            columnEffectAnim.setLoopLimit(-1);
            columnEffectAnim.start();
        }        
        
        //HORIZONTAL CLEAR FRAMES
        if (horizontalClearImages == null) {
            horizontalClearImages = new SpriteImage[3];
            for (int i = 0; i <  horizontalClearImages.length; ++i) {
                 horizontalClearImages[i] = GameUtil.loadImage("effdis/effh_"+i);
            }            
        }
         //VERTICAL CLEAR FRAMES
        if (verticalClearImages == null) {
            verticalClearImages = new SpriteImage[3];
            for (int i = 0; i <  verticalClearImages.length; ++i) {
                 verticalClearImages[i] = GameUtil.loadImage("effdis/effv_"+i);
            }            
        }
    }
    
    
    /**
     * On level 0 the first tap only dismisses the tutorial; later taps go to handleTouch.
     */
    public void handleTap(int x, int y) {
         if (level == 0 && showingTutorial) {
             showingTutorial = false;             
             return;
         }
         handleTouch(x, y);
    }
    
    SpriteImage[] horizontalClearImages;
    SpriteImage[] verticalClearImages;
    
    
    public void onHide() {
    }
    
    /**
     * Difficulty by zero-based level: 4 gem kinds below level 3, 5 below 10, 6 below 30, else 7.
     * Time is 30 s for levels 0 to 2, else 60 plus 5 per level, and the target is 800 plus 100 per
     * level. For example, level 4 gets 5 kinds, 80 s (2666 ticks) and a target of 1200.
     */
    public void startLevel() { 
        reset();
        GameBoard.gemKinds = 7;
        if (level < 3) {
            GameBoard.gemKinds = 4;
        } else if (level < 10) {
            GameBoard.gemKinds = 5;
        } else if (level < 20) {
            GameBoard.gemKinds = 6;
        } else if (level < 30) {
            gemKinds = 6;
        } 

        // Fills every cell at random, so the board may start with runs; recheckAll clears them
        // when the intro countdown ends.
        this.tiles = new Tile[gridSize][gridSize];
        for (int r = 0; r < gridSize; ++r) {
            for (int c = 0; c < gridSize; ++c) {
                this.tiles[r][c] = new Tile(GameUtil.randomBelow(GameBoard.gemKinds) + 1, r, c);
                assignBonus(r, c);
            }
        }
        this.clearMarks = new int[this.gridSize][this.gridSize];
        this.selected = false;
        this.setMode(1);
        this.score = 0;
        this.displayedScore = 0;
        this.comboCount = 0;

        levelSeconds = level * 5 + 60;
        if (level < 3) {
            levelSeconds=30;
        }
        // Seconds to ticks; for example, 30 s gives 1000.
        timeLeft = levelSeconds * 1000 / 30;
        bombPositions.removeAllElements(); 
        targetScore = level * 100 + 800;
    }
    
    /**
     * Score goal that paint shows, set by startLevel.
     */
    public static int targetScore = 0;
    
    public void onResume() {
    }
    
    /**
     * Looping clock, row and column animations advanced by update.
     */
    public SpriteAnimator clockAnim;
    public SpriteAnimator rowEffectAnim;
    public SpriteAnimator columnEffectAnim;
    SpriteImage[] clockImages;
    
    public void update() {
        // The displayed score climbs 5 per tick, for example from 0 to 30 in six ticks, and is
        // capped at score.
        displayedScore +=5;
        if (displayedScore > score)
        {
            displayedScore = score;
        }
        if (level == 0 && showingTutorial) {
             return;
         }
          clockAnim.update();
          rowEffectAnim.update();
          columnEffectAnim.update();
                // Intro script counting down from 50: READY leaves at 34 with sound 10, GO enters
                // at 30 and leaves at 8, and at 0 the starting board is checked for runs.
                // Returning here skips play until the countdown ends.
                if (this.readyCountdown > 0) {
                    this.readyCountdown--;
                    if (readyCountdown == 0) {
                         recheckAll();
                    }
                    if (this.readyCountdown == 34) {
                        readyAnim.moveTo(720, 400, 240, 400, 4);
                        Sound.playEffect(10);
                    }
                    if (this.readyCountdown == 30) {
                        goAnim.setLoopLimit(30);
                      goAnim.moveTo(240, 400, -120, 400, 6);
                      goAnim.start();
                    }
                    if (this.readyCountdown == 8) {
                      goAnim.moveTo(720, 400, 240, 400, 6);
                    }                    
                    return;
                }
                // Clears cells marked on the previous tick by recheckAll or by the end of a swap
                // slide.
                clearMarked();
                        if (this.slideFrames > 0) {
                            --this.slideFrames;
                            // Each offset moves by its step toward zero; a zero offset stays zero
                            // because its step is 0.
                            this.offsetX = this.offsetX > 0.0f ? this.offsetX - this.stepX : this.offsetX +  this.stepX;
                            this.offsetY = this.offsetY > 0.0f ? this.offsetY - this.stepY : this.offsetY +  this.stepY;
                            this.animOffsetX = this.animOffsetX > 0.0f ? this.animOffsetX - this.stepX : this.animOffsetX +  this.stepX;
                            this.animOffsetY = this.animOffsetY > 0.0f ? this.animOffsetY - this.stepY : this.animOffsetY +  this.stepY;
                            // Setting the offsets to exactly zero removes float drift after the
                            // six steps.
                            if (this.slideFrames <= 0) {
                                this.animOffsetY = 0.0f;
                                this.animOffsetX = 0.0f;
                                this.offsetY = 0.0f;
                                this.offsetX = 0.0f;
                                if (this.swapping) {
                                    this.swapping = false;
                                    // Both cells are checked, since either may now complete a run;
                                    // if neither does, sound 2 plays and swapSelected slides the
                                    // tiles back.
                                    boolean hit = findMatches(swapRow, swapCol, tiles[this.swapRow][this.swapCol].kind);
                                    boolean hit2 = findMatches(this.selRow, this.selCol, tiles[this.selRow][this.selCol].kind);
                                    if ((hit2 | hit) == false) {
                                        Sound.playEffect(2);
                                        swapSelected();
                                    }
                                }
                            }
                        }
                        SparkPool.updateAll();
                        // After a clear, update waits until every spark is gone, then drops tiles
                        // and looks for new runs. New marks are cleared on the next tick and
                        // restart the wait, so cascades chain, and the timer stays still
                        // meanwhile.
                        if (this.cascading) {
                            if (SparkPool.isEmpty()) {
                                this.cascading = false;
                                collapseColumns();
                                this.recheckAll();
                            }
                        } else {
                            this.timeLeft--;
                            // 333 ticks is displayed as 10 seconds (333*30/1000 + 1).
                            if (timeLeft == 333) {                                   
                            Sound.playEffect(1);                            
                            }                            
                            // When time is up, a new best score is stored and saved, then the
                            // engine moves to state 8.
                            if (this.timeLeft <= 0) {
                                if (score > (GameBoard.bestScore)) {
                                    GameBoard.bestScore = score;
                                    SaveStore.save("htpop2sms", 1);
                                }
                                    MyMIDlet.engine.setState(8);
                            }
                        }
                        
         // Walks backwards so that removing a finished effect does not skip the next one.
         for (int i = horizontalEffects.size() - 1; i >= 0; i--) {
            SpriteAnimator s = (SpriteAnimator)horizontalEffects.elementAt(i);
            s.update();            
            if (!s.playing) {
                horizontalEffects.removeElementAt(i);
            }
        }      
         
         for (int i = verticalEffects.size() - 1; i >= 0; i--) {
            SpriteAnimator s = (SpriteAnimator)verticalEffects.elementAt(i);
            s.update();            
            if (!s.playing) {
                verticalEffects.removeElementAt(i);
            }
        }   
            for (int i = clockEffects.size() - 1; i >= 0; i--) {
            SpriteAnimator s = (SpriteAnimator)clockEffects.elementAt(i);
            s.update();            
            if (!s.playing) {
                clockEffects.removeElementAt(i);
            }
        }         
    }
}
