/*
 * Integer ids naming the game's sound clips, one public constant per sound.
 */
package com.ht.constellation;

public final class SoundResourceIds {

    /**
     * Each value must match the app resource it names; the 22 values run one after another from
     * 0x7f040000 to 0x7f040015, in alphabetical order of constant name.
     */
    public static final int bgmusic = 0x7f040000;
    public static final int buttonclick = 0x7f040001;
    public static final int clock = 0x7f040002;
    public static final int count = 0x7f040003;
    public static final int fly1 = 0x7f040004;
    public static final int fly2 = 0x7f040005;
    public static final int fly3 = 0x7f040006;
    public static final int fly4 = 0x7f040007;
    public static final int fly5 = 0x7f040008;
    public static final int fly6 = 0x7f040009;
    public static final int fruit2 = 0x7f04000a;
    public static final int fruit3 = 0x7f04000b;
    public static final int fruitclearmusic = 0x7f04000c;
    public static final int go = 0x7f04000d;
    public static final int go2 = 0x7f04000e;
    public static final int goodmusic = 0x7f04000f;
    public static final int heng_su = 0x7f040010;
    public static final int overmusic = 0x7f040011;
    public static final int ready = 0x7f040012;
    public static final int selected = 0x7f040013;
    public static final int timeout = 0x7f040014;
    public static final int winmusic = 0x7f040015;
}
