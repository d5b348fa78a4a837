package com.game.board;

import java.util.Vector;

import midp.compat.ui.Canvas2D;
import midp.compat.ui.SpriteImage;

/**
 * A grid of items that scrolls up and down inside its clip as the finger drags, with a scroll bar
 * along the clip's right edge. Scrolling stops at the first and the last rows.
 */
public class LevelMap {
    private final short[] clip;
    private final int count;
    private final int columns;
    private final int rowsShown;
    private int originX, originY;
    private int stepX, stepY;
    private int itemWidth, itemHeight;
    // {track, thumb}
    private SpriteImage[] bars;
    // Pixels scrolled down from the first row.
    private int scroll;
    private boolean dragging;
    private int lastY;

    private LevelMap(short[] clip, int count, int columns, int rowsShown) {
        this.clip = clip;
        this.count = count;
        this.columns = columns;
        this.rowsShown = rowsShown;
    }

    /**
     * axis 2 scrolls vertically, the map's only axis; clip is {x, y, w, h}; rowsShown rows fit in
     * the clip.
     */
    public static LevelMap create(int axis, short[] clip, int count, int columns, int rowsShown) {
        return new LevelMap(clip, count, columns, rowsShown);
    }

    /** The first item's top-left corner. */
    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    /** The step from one item to the next. */
    public void setCellSize(int w, int h) {
        stepX = w;
        stepY = h;
    }

    /** The size of an item. */
    public void setPadding(int w, int h) {
        itemWidth = w;
        itemHeight = h;
    }

    public void setBars(SpriteImage[] bars) {
        this.bars = bars;
    }

    public short[] getClip() {
        return clip;
    }

    private int rows() {
        return (count + columns - 1) / columns;
    }

    private int maxScroll() {
        return Math.max(0, rows() - rowsShown) * stepY;
    }

    /** The items that show in the clip, each {x, y, w, h, index}, scrolled. */
    public Vector getItems() {
        Vector items = new Vector();
        for (int i = 0; i < count; i++) {
            int x = originX + i % columns * stepX;
            int y = originY + i / columns * stepY - scroll;
            if (y + itemHeight > clip[1] && y < clip[1] + clip[3]) {
                items.addElement(new int[] { x, y, itemWidth, itemHeight, i });
            }
        }
        return items;
    }

    /** The scroll bar: the track along the clip's right edge, the thumb as long as the shown rows. */
    public void draw(Canvas2D g) {
        int x = clip[0] + clip[2] - bars[0].getWidth();
        g.drawImageScaled(bars[0], x, clip[1], bars[0].getWidth(), clip[3]);
        int thumb = clip[3] * Math.min(rowsShown, rows()) / rows();
        int top = clip[1] + (maxScroll() == 0 ? 0 : (clip[3] - thumb) * scroll / maxScroll());
        g.drawImageScaled(bars[1], x, top, bars[1].getWidth(), thumb);
    }

    /** A drag position: scrolls by the finger's move since the last one. */
    public void drag(int x, int y) {
        if (dragging) {
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (y - lastY)));
        }
        dragging = true;
        lastY = y;
    }

    /** The finger lifted: the drag ends. */
    public void release(int x, int y) {
        dragging = false;
    }

    /** Index of the item under a point inside the clip, else -1. */
    public int itemAt(int x, int y) {
        if (!GameUtil.isOverlapping(x, y, clip)) {
            return -1;
        }
        Vector items = getItems();
        for (int i = 0; i < items.size(); i++) {
            int[] item = (int[]) items.elementAt(i);
            if (GameUtil.isOverlapping(x, y, new short[] { (short) item[0], (short) item[1], (short) item[2], (short) item[3] })) {
                return item[4];
            }
        }
        return -1;
    }
}
