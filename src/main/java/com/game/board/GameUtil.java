/*
 * Static helpers shared by the game: loading images from the bin folder, drawing digit strings
 * from glyph images, filling a rectangle and restoring the colour, random draws, and a
 * point-in-rectangle test. Both number-drawing methods take an align array of {mode, x, y}. Mode 1
 * centres the string on (x, y), and any other mode puts the first glyph's top-left corner at (x,
 * y). chanceOf, randomBelow and randomRange all draw from the one shared Random in random.
 */
package com.game.board;

import midp.compat.ui.Canvas2D;
import midp.compat.ui.SpriteImage;
import java.util.Random;

public final class GameUtil {
    public static final String[] elementNames = {
            "(金)","(木)","(水)","(火)","(土)"
    };

    private final static byte[][] cycleTables = {
	    {1,3,2,4},
	    {4,0,3,2},
	    {3,4,1,0},
	    {0,2,4,1},
	    {2,1,0,3},
    };

	/**
	 * Shared source for every random helper here; other classes such as SparkPool also call it
	 * directly, so they all advance the same sequence.
	 */
	public static final Random random = new Random();

	private static int seed = 0;
	private static String lastText = "";

	//CHECKSTYLE:OFF
	public static final SpriteImage loadImage(String fname) {
		SpriteImage image = null;

		try {
            // The name resolves to bin/<fname>.png. On failure the stack trace is printed and null
            // is returned, so callers must expect a null image.
            image = SpriteImage.createImage("bin/" + fname + ".png");
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return image;
	}
	
	public static final SpriteImage loadImageOpt(String fname, boolean reverseAlpha) {
		SpriteImage image = null;

		try {
            image = SpriteImage.createImage("bin/" + fname + ".png");
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return image;
	}

    public static final void drawNumber(Canvas2D canvas, SpriteImage image, String text, int[] align) {
        char c = '\0';
        int digit = 0;
        int offsetX = 0;
        int offsetY = 0;
        int width = 0;
        int height = 0;
        int x = 0;
        int y = 0;

        // The strip holds 11 equal cells: digits 0 to 9, then the cell used for both '-' and '/'.
        // Each cell is one eleventh of the width, so a 220-pixel strip gives 20-pixel cells.
        width = image.getWidth() / 11;
        height = image.getHeight();

        x = align[1];
        y = align[2];

        // mode 1 centres the number on (x, y)
        switch (align[0]) {
	        case 1:
	            // Example: "12" with 20-pixel cells and height 30 gives offsetX 20 and offsetY 15,
	            // so the pair spans x-20 to x+20 and y-15 to y+15.
	            offsetX = text.length() * width / 2;
	            offsetY = height / 2;
	            break;
        }

        for (int idx = 0; idx < text.length(); ++idx) {
            c = text.charAt(idx);
            switch (c) {
	            case '-':
	                digit = 10;
	                break;

	            case '/':
	                digit = 10;
	                break;

	            default:
	                // Any character other than a digit, '-' or '/' selects an index outside 0..10.
	                digit = c - '0';
                	break;
            }

            // The clip exposes only cell idx, and the whole strip is drawn shifted left by digit
            // cells so the wanted glyph lands in it. At x 100 with 20-pixel cells, digit 3 at idx
            // 0 draws the strip from 40, which shows its pixels 60 to 80 at 100 to 120.
            canvas.setClip(x + idx * width - offsetX, y - offsetY, width, height);
            canvas.drawImage(image, x + idx * width - digit * width - offsetX, y - offsetY, 20);
        }

        // Resets the clip to a fixed 480 by 800 area rather than restoring whatever clip the
        // caller had set.
        canvas.setClip(0, 0, 480, 800);
    }

    public static final void drawNumberScaled(Canvas2D canvas, SpriteImage[] image, String text, int[] align, float scale) {
        char c = '\0';
        int digit = 0;
        int offsetX = 0;
        int offsetY = 0;
        int width = 0;
        int height = 0;
        int x = 0;
        int y = 0;

        // Spacing comes from image[0] alone, so all glyph images are expected to share its size.
        // Scaling truncates, so width 21 at scale 0.5 steps 10 pixels per glyph.
        width = image[0].getWidth();
        height = image[0].getHeight();

        if (scale != 1F) {
            height = (int)(height * scale);
            width = (int)(width * scale);
        }

        x = align[1];
        y = align[2];

        // mode 1 centres the number on (x, y)
        switch (align[0]) {
	        case 1:
	            offsetX = text.length() * width / 2;
	            offsetY = height / 2;
	            break;
        }

        for (int idx = 0; idx < text.length(); ++idx) {
            c = text.charAt(idx);
            switch (c) {
	            case '-':
	                digit = 10;
	                break;

	            case '/':
	                digit = 10;
	                break;

	            default:
                	digit = c - '0';
                	break;
            }

            // Each glyph is its own image, indexed 0 to 9 for digits and 10 for '-' or '/', so the
            // array needs at least 11 entries when those signs occur.
            SpriteAnimator.drawRegion(canvas, image[digit], 0, 0, image[digit].getWidth(), image[digit].getHeight(), x + idx * width - offsetX, y - offsetY, 20, 0, scale, 0F);
        }

    }

    /**
     * Fills the rectangle with the colour and restores the previous colour. The clip is not
     * touched.
     */
    public static final void fillRect(Canvas2D canvas, int x, int y, int w, int h, int color) {
        int previousColor = canvas.getColor();
        canvas.setColor(color);
        canvas.fillRect(x, y, w, h);
        canvas.setColor(previousColor);
    }
    //CHECKSTYLE:ON

    public final static int[] orderTable = {0, 6, 3, 5, 2, 1, 7, 4};

	private final static short[] curveRise = {
		0,100,201,302,403,505,607,710,814,919,1025,1133,1242,1353,1465,1580,1696,1815,1937,2061,2189,2320,2455,2593,2736,2884,3037,3196,3361,3533,3712,3899,4095
	};

	private final static short[] curveFall = {
		0,100,200,301,401,501,601,700,799,897,995,1092,1189,1284,1379,1474,1567,1659,1751,1841,1930,2018,2105,2191,2275,2358,2439,2519,2598,2675,2750,2824,2896,2966,3034,3101,3166,3229,3289,3348,3405,3460,3513,3563,3612,3658,3702,3744,3784,3821,3856,3889,3919,3947,3973,3996,4017,4035,4051,4065,4076,4084,4091,4094,4096
	};

	private final static short[] curveDrop = {
		4096,4094,4091,4084,4076,4065,4051,4035,4017,3996,3973,3947,3919,3889,3856,3821,3784,3744,3702,3658,3612,3563,3513,3460,3405,3348,3289,3229,3166,3101,3034,2966,2896,2824,2750,2675,2598,2519,2439,2358,2275,2191,2105,2018,1930,1841,1751,1659,1567,1474,1379,1284,1189,1092,995,897,799,700,601,501,401,301,200,100,0
	};

	public static final boolean chance(int rate) {
      return chanceOf(rate, 100);
    }

    /**
     * Returns true with probability rate/target. A rate of 0 or below is always false and a rate
     * at or above target is always true. Otherwise a random value taken modulo target is compared
     * with rate, so rate 30 of 100 passes for draws 0 to 29.
     */
    public static final boolean chanceOf(int rate, int target) {
      boolean result = false;
      if (rate > 0) {
          if (rate >= target) {
              result = true;
          } else if (Math.abs(random.nextInt()) % target < rate) {
              result = true;
          }
      }
      return result;
    }

	public static final boolean isOverlapping(int x, int y, short[] table) {
		return checkOverlap(x, y, table);
	}

	public static final int randomBelow(int x) {
		// Zero is special-cased to avoid a modulo by zero; otherwise a random value is taken
		// modulo x.
		return (x == 0) ? 0 : Math.abs(random.nextInt()) % x;
	}

	public static int randomRange(int x, int y) {
        // Equal bounds return x itself, which also avoids a modulo by zero. Otherwise y is
        // excluded, so (3, 6) gives 3, 4 or 5.
        return (x == y) ? x : x + Math.abs(random.nextInt()) % (y - x);
    }

  	// true when (x, y) lies inside the rectangle {x0, y0, w, h} held in table
  	public static final boolean checkOverlap(int x, int y, short[] table) {
          boolean flag = false;
          int w = table[2];
          int h = table[3];
          // (w | h) is negative whenever either size is negative, so a rectangle with a negative
          // width or height never matches.
          if ((w | h) >= 0) {
              int x0 = table[0];
              int y0 = table[1];
              if (x >= x0 && y >= y0) {
                  w += x0;
                  h += y0;
                  // w and h now hold the right and bottom edges. The left and top edges count as
                  // inside and the right and bottom edges do not, so {10,10,5,5} contains (14,14)
                  // but not (15,12), and a zero width or height matches nothing.
                  if ((w < x0 || w > x) && (h < y0 || h > y)) {
                      flag = true;
                  }
              }
          }
          
          return flag;
      }
}
