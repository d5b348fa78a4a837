/*
 * Runs short particle bursts, each drawn with one of seven item images. loadItems must run first
 * so spawn has images. spawn adds a burst of ten particles at a point to a shared static list, and
 * each frame updateAll and drawAll advance and paint every burst. Each particle moves by its
 * velocity and falls faster on every update, and a burst leaves the list once its particles reach
 * age 15.
 */
package com.game.board;

import midp.compat.ui.Canvas2D;
import midp.compat.ui.SpriteImage;
import java.util.Vector;

public class SparkPool {
	
    private static Vector pool = new Vector();
	private static SpriteImage[] items = null;
    
    private SpriteImage image;

    private final int count = 10;
    
    // x,y,speed_x,speed_y,random 1-2,age in frames,copy of [4]
    private int[][] particles;
    
    private boolean active = false;
    
    private SparkPool() {
    	
    }
    
    public static void loadItems() {
		// The images are loaded only once; the which argument of spawn must index these seven
		// images, game/item0 to game/item6.
		if (items == null) {
			items = new SpriteImage[7];
			
			for(int i = 0; i < items.length; ++ i) {
				items[i] = GameUtil.loadImage("game/item" + i);
			}
		}
    	
    }
    
    public static void spawn(int which, int x, int y) {
        try {
        	
        	// If loadItems has not run, or which is out of range, the exception is printed and no
        	// burst is added.
        	SparkPool p = new SparkPool();
        	p.init(items[which], x, y);
        	pool.addElement(p);
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void drawAll(Canvas2D canvas) {
    	for(int i = 0; i < pool.size(); ++ i) {
    		SparkPool p = (SparkPool)pool.elementAt(i);
    		p.draw(canvas);
    	}
    }
    
    private void init(SpriteImage src, int x, int y) {
    	this.image = src;
    	
    	particles = new int[count][7];
    	for(int i = 0; i < particles.length; ++ i) {
    		initParticle(i, x, y);
    	}
    	active = true;
    }
    private void initParticle(int idx, int x, int y) {
    	particles[idx][0] = x;
    	particles[idx][1] = y;
    	
    	// The remainder keeps the sign of the draw, giving a horizontal speed from -25 to 25.
    	particles[idx][2] = GameUtil.random.nextInt() % 26;
    	
    	// Vertical speed runs from idx+1 to 40, so later particles start faster (idx 9 gives 10 to
    	// 40). 80 percent are negated and first move toward smaller y.
    	particles[idx][3] = GameUtil.randomRange(idx, 40) + 1;
    	if (GameUtil.chance(80))
    		particles[idx][3] *= -1;
    	
    	particles[idx][4] = Math.abs(GameUtil.random.nextInt() % 2) + 1;
    	particles[idx][5] = 0;
    	particles[idx][6] = particles[idx][4];
    }
        
    private void draw(Canvas2D canvas) {
    	if (!active) return;
    	
    	for(int i = 0; i < particles.length; ++ i) {
    		canvas.drawImage(image, particles[i][0], particles[i][1], 3);
    	}
    }
    
    public static boolean isEmpty() {
    	return pool.isEmpty();
    }
    
    public static void updateAll() {
    	for(int i = 0; i < pool.size(); ++ i) {
    		SparkPool p = (SparkPool)pool.elementAt(i);
    		p.update();
    		// Stepping i back after a removal keeps the element that shifted into slot i from
    		// being skipped.
    		if (p.active == false)
    			pool.removeElementAt(i--);
    	}
    }
    
    private void update() {
    	if (!active) return;
    	
    	for(int i = 0; i < particles.length; ++ i) {
    		particles[i][0] += particles[i][2];
    		particles[i][1] += particles[i][3];
    		
    		// Two increments per frame add 2 to the vertical speed, so a particle launched at -20
    		// turns around after 10 updates.
    		particles[i][3] ++;
    		particles[i][3] ++;
    		
    		particles[i][5] ++;
			// All particles age together, so the whole burst goes inactive on its 15th update.
			if (particles[i][5] >= 15) {
				active = false;
			}
    	}
    }
}
