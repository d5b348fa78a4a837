package com.game.board;

import midp.compat.ui.Canvas2D;

/**
 * One cell of the board. The gem is GameBoard's starImages[kind - 1], drawn centred on the cell,
 * and a special is shown over it with the board's shared animators, which GameBoard.update
 * advances.
 */
public class Tile {
    // 0 empty, 1..7 a gem, 8..14 a gem while a match pass has it marked
    public int kind;
    // 0 none, 1 row, 2 column, 3 cross, 4 time
    public int special;
    // The cell's centre in pixels, which GameBoard.triggerTile turns back into the cell.
    public int x;
    public int y;

    public Tile(int kind, int row, int col) {
        this.kind = kind;
        this.x = col * 80 + 40;
        this.y = row * 80 + 245 + 40;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    /**
     * A tile has no motion of its own: the board slides it through the positions it draws it at,
     * and its special's animators are the board's.
     */
    public void update() {
    }

    public void draw(Canvas2D g) {
        draw(g, x, y);
    }

    public void draw(Canvas2D g, int x, int y) {
        drawTransformed(g, x, y, 1.0F, 0.0F);
    }

    public void drawTransformed(Canvas2D g, int x, int y, float scale, float angle) {
        GameBoard board = GameBoard.getInstance();
        SpriteAnimator.draw(g, board.starImages[kind - 1], x, y, 3, scale, angle);
        if (special == 1 || special == 3) {
            board.rowEffectAnim.renderAt(g, x, y);
        }
        if (special == 2 || special == 3) {
            board.columnEffectAnim.renderAt(g, x, y);
        }
        if (special == 4) {
            board.clockAnim.renderAt(g, x, y);
        }
    }
}
