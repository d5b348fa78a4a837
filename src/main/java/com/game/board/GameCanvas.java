/*
 * Runs the game's screens as a state machine drawn into a fixed 480x800 back buffer. A thread
 * started in the constructor calls redraw once per 30 ms frame, and paint runs the current state's
 * update step and then its draw step before copying the buffer to the screen. setState calls the
 * old state's exit method and the new state's enter method, which load and release that screen's
 * images, animators and buttons. Touches are scaled to the 480x800 layout and routed by state to
 * per-screen handlers. The static levelStars table records progress and is updated on the result
 * screen before SaveStore.save is called.
 */
package com.game.board;

import android.app.AlertDialog;

import com.ht.constellation.MyMIDlet;
import com.ht.platform.Platform;

import java.util.Vector;

import midp.compat.midlet.StateChangeException;
import midp.compat.ui.BaseCanvas;
import midp.compat.ui.Canvas2D;
import midp.compat.ui.SpriteImage;

public class GameCanvas extends BaseCanvas implements Runnable { 
	
	/**
	 * Reset to 0 by every setState and raised by one in each paint, so it counts frames since the
	 * last state change.
	 */
	public static int frameCount;
	
	/**
	 * Current screen id: 0 splash, 1 main menu, 2 game, 3 map, 4 dialog, 5 and 6 empty screens, 7
	 * paused, 8 result, 9 info. It is -1 until the constructor's setState(0), so that first call
	 * has no state to exit.
	 */
	public static int state = -1;
	
	/**
	 * Assigned inside setState's switch header, so it always holds the state that was just left.
	 */
	public static int prevState = -1;
	
	/**
	 * Graphics of bufferImage; every state draws here in 480x800 layout coordinates and drawBuffer
	 * copies the result to the screen.
	 */
	private static Canvas2D backBuffer;
	private static SpriteImage bufferImage;
	
	/**
	 * Keeps the frame loop in run() going; the static block sets it to true, and the constructor
	 * overwrites it with MyMIDlet.isRunning() after the thread has started.
	 */
	public static boolean running;
	
	/**
	 * Last tap or drag position: the raw pair is in screen pixels, the other pair is scaled to the
	 * 480x800 layout. pointerReleased does not update them.
	 */
	public static int touchX, touchY, rawTouchX, rawTouchY;
	
	/**
	 * enterMainMenu fills slots 0-2, 4 and 5; slot 3 is not assigned anywhere in this class.
	 */
	private static Button[] mainButtons = new Button[6];
	private Button[] dialogButtons = new Button[1];
	private Button[] mapButtons = new Button[1];
	private Button[] pausedButtons = new Button[5];
	private Button[] overButtons = new Button[3];
	private Button[] infoButtons = new Button[2];
	
	/**
	 * One entry per level index (GameBoard.level): -1 means locked, otherwise the best star count
	 * 0 to 3, which also indexes the map's starImages.
	 */
	public static int[] levelStars = new int[80];
	
	// Only the first level starts unlocked; -1 marks a locked level.
	static {
		for (int i = 0; i < levelStars.length; i++) {
			levelStars[i] = -1;
		}
		levelStars[0] = 0;
		running = true;
	}
	
	private SpriteImage bgImage;
	private SpriteAnimator titleBanner, pausedMenu, lightAnim, titleAnim;
	private SpriteImage mapBg, overBg, starBgImage, succeedImage, highScoreImage, numberFont, infoImage;
	private SpriteImage[] numberGlyphs;
	private LevelMap levelMap;
	private SpriteImage dialogImage, gateLocked, gateOpen, levelBadge;
	private SpriteImage[] starImages;
	/**
	 * One animator per earned star on the result screen; drawOverScreen renders as many of them as
	 * levelStars holds for the level.
	 */
	private SpriteAnimator[] starAnims = new SpriteAnimator[3];	
	
	/**
	 * SaveStore.load, the back buffer and sound are set up and the splash state is entered before
	 * the frame thread starts, so the first frame already sees state 0.
	 */
	public GameCanvas() {
		super();
		
		setFullScreenMode(true);
		SaveStore.load("htpop2sms", 1);		
			
		initRenderer();
		Sound.init();
		
		setState(0);	
		
		Thread t = new Thread(this);
		t.start();
		GameCanvas.running = MyMIDlet.instance.isRunning();
	}
	
	private static void initRenderer() {		
		// The buffer always has the 480x800 layout size; drawBuffer scales it when the screen
		// differs.
		bufferImage = SpriteImage.create(480, 800);
		backBuffer = bufferImage.getGraphics();
		backBuffer.setColor(0);
		backBuffer.setClip(0, 0, 480, 800);
		backBuffer.fillRect(0, 0, 480, 800);
	}
	
	/**
	 * Resets the clip first so that a clip left by earlier drawing, such as the map list area,
	 * cannot limit the fill.
	 */
	public static void clearScreen(Canvas2D g, int color) {
		g.setClip(0, 0, 480, 800);
		g.setColor(color);
		g.fillRect(0, 0, 480, 800);
	}
	
	// Copies the 480x800 back buffer to the screen, scaling it when the screen has another size.
	private static void drawBuffer(Canvas2D g) {
		if (screenWidth == 480 && screenHeight == 800) {
			g.drawImage(bufferImage, 0, 0, 0);
		}
		else {
			g.drawImageScaled(bufferImage, 0, 0, screenWidth, screenHeight);
		}	
	}
	
	/**
	 * A single pause button, created again each time the game state is entered.
	 */
	Button[] pauseButtons = new Button[1];
	
	public void updateState6() {
		
	}
	

	
	/**
	 * Also runs when returning from the paused screen through setState(2), so GameBoard.onResume
	 * is called then as well.
	 */
	public void enterGameHud() {
		GameBoard.getInstance().onResume();
		SpriteImage pauseImage = GameUtil.loadImage("btPause");
		pauseButtons[0] = Button.create(pauseImage, 0.8f);
		pauseButtons[0].setPosition(435, 50);		
	}
	
	public void exitGameHud() {
		
	}
	
	
	
	public void updateGameHud() {
		GameBoard.getInstance().update();
	}
	
	// Touch coordinates are scaled from the screen to the 480x800 layout.
	@Override
	protected void pointerReleased(int xx, int yy) {
		// Multiplying before dividing keeps integer precision; on a 720x1200 screen, a touch at
		// (360, 600) becomes (240, 400).
		int x = xx * 480 / screenWidth;
		int y = yy * 800 / screenHeight;
		// While paused, a release only clears the pause and restarts the menu track if music is
		// on; it does not reach any screen handler.
		if(isPaused) {
			isPaused = false;
			if (Sound.musicOn) {
				Sound.playLoop(Sound.menuTrack, -1);
			}
		}
		else {
			// States 0 and 6 have no release handler, so releases there are ignored.
			switch (state) {
			case 1:
				onMainMenuRelease(x, y);
				break;
			case 2:
				onGameRelease(x, y);
				break;
			case 3:
				onMapRelease(x, y);
				break;
			case 4:
				onDialogRelease(x, y);
				break;
			case 5:
				onLevelPlaceholderRelease(x, y);
				break;
			case 7:
				onPausedRelease(x, y);
				break;
			case 8:
				onOverRelease(x, y);
				break;	
			case 9:
				onInfoRelease(x, y);
				break;	
			}
		}		
	}
	
	@Override
	protected void pointerDragged(int xx, int yy) {
		rawTouchX = xx;
		rawTouchY = yy;
		int x = xx * 480 / screenWidth;
		int y = yy * 800 / screenHeight;
		touchX = x;
		touchY = y;
		// Only the map screen reacts to drags, scrolling its level list.
		switch (state) {
		case 3:
			onMapDrag(x, y);
			break;
		}
	}
	
	@Override
	protected void pointerTapped(int xx, int yy) {
		rawTouchX = xx;
		rawTouchY = yy;
		int x = xx * 480 / screenWidth;
		int y = yy * 800 / screenHeight;
		touchX = x;
		touchY = y;
		// Screen actions such as state changes happen on tap; the matching release handlers mostly
		// just pass the point to Button.press.
		switch (state) {
		case 1:
			onMainMenuPress(x, y);
			break;
		case 2:
			onGamePress(x, y);
			break;
		case 3:
			onMapPress(x, y);
			break;
		case 4:
			onDialogPress(x, y);
			break;
		case 5:
			onLevelPlaceholderPress(x, y);
			break;
		case 7:
			onPausedPress(x, y);
			break;
		case 8:
			onOverPress(x, y);
			break;
		case 9:
			onInfoPress(x, y);
			break;
		}
	}

	/**
	 * Set by pauseGame and cleared by the next pointer release; while set, paint draws only the
	 * pause image.
	 */
	boolean isPaused = false;
	
	
	@Override
	public void pauseGame() {
		isPaused = true;
		Sound.pauseAll();
	}
	
	/**
	 * Index 0 resumes, 1 restarts the current level, 2 hides the board and returns to the menu, 3
	 * and 4 toggle music and sound.
	 */
	public void onPausedPress(int x, int y) {
		int sel = Button.hitIndex(pausedButtons, x, y);
		switch (sel) {
			case 0:
				setState(2);
				break;
			case 1:
				GameBoard.getInstance().startLevel();
				setState(2);
				break;
			case 2:
				GameBoard.getInstance().onHide();
				setState(1);
				break;
			case 3:
				// A checked toggle means off: checking stops the menu track, unchecking loads
				// tracks[0] and plays it in a loop.
				pausedButtons[sel].setChecked(!pausedButtons[sel].isChecked());
				if (pausedButtons[sel].isChecked()) {
					Sound.musicOn = false;
					Sound.stop(Sound.menuTrack);
				}
				else {
					Sound.musicOn = true;
					Sound.playLoop(Sound.load(Sound.tracks[0]), -1);
				}
				break;
			case 4:
				pausedButtons[sel].setChecked(!pausedButtons[sel].isChecked());
				if (pausedButtons[sel].isChecked()) {
					Sound.soundOn = false;
				}
				else {
					Sound.soundOn = true;
				}
				break;
		}
	}
	
	public void onGameRelease(int xx, int yy) {
		Button.press(pauseButtons, xx, yy);
		// The board receives every release, including one over the pause button.
		GameBoard.getInstance().handleTouch(xx, yy);
	}
	
	public void onGamePress(int x, int y) {
		// The board gets the tap before the pause-button hit test, so a tap on the pause
		// button also reaches the board.
		GameBoard.getInstance().handleTap(x, y);
		switch (Button.hitIndex(pauseButtons, x, y)) {
		case 0:
			setState(7);
			break;
		}
	}
		
	
	public void enterSplash() {
		
	}
	
	
	
	
	
	public void onMainMenuRelease(int x, int y) {
		Button.press(mainButtons, x, y);
	}
	
	public void drawSplash(Canvas2D g) {
		clearScreen(g, 0);
	}


	
	/**
	 * Drops cachedImage and reports platform event 0 as the splash is left.
	 */
	public void exitSplash() {		
		cachedImage = null;
		Platform.onEvent(0);
	}	
	
	/**
	 * Also used by drawDialog as the backdrop behind the dialog.
	 */
	public void drawMainMenu(Canvas2D g) {
		clearScreen(g, 0);
		g.drawImage(bgImage, 0, 0, 0);
		titleBanner.render(g);		
		Button.draw(g, mainButtons);
	}	
	
	/**
	 * Loads the map screen's images and builds a fresh LevelMap each time the map opens; exitMap
	 * releases the images and buttons but keeps levelMap and levelBadge.
	 */
	public void enterMap() {
		mapBg = GameUtil.loadImage("map/gate_1");
		SpriteImage backImage = GameUtil.loadImage("map/btBack");
		mapButtons[0] = Button.create(backImage, 0.9f);
		mapButtons[0].setPosition(80, 610);
				
		gateOpen = GameUtil.loadImage("map/gate_7");
		gateLocked = GameUtil.loadImage("map/gate_0"); 
		
				
		// Four star images, indexed by an unlocked level's star count 0 to 3.
		starImages = new SpriteImage[4];
		for (int i = 0; i < starImages.length; i += 1) {
			starImages[i] = GameUtil.loadImage("map/star" + i);
		}
		
		// The clip array is later read back through getClip and passed to setClip as x, y, width
		// and height, so the list is drawn in a 480x510 area starting at y = 110.
		levelMap = LevelMap.create(2, new short[] { 0, 110, 480, 510 }, 80, 4, 4);
		levelMap.setOrigin(46, 130);
		levelMap.setCellSize(100, 110);
		levelMap.setPadding(80, 80); 
		SpriteImage chainImage = GameUtil.loadImage("map/listbar");
		// The chain image is cut into halves: bars[0] is its right half and bars[1] its left half.
		SpriteImage[] bars = {
			SpriteImage.createRegion(chainImage, 
					chainImage.getWidth() / 2, 0, chainImage.getWidth() / 2, chainImage.getHeight(), 0),
			SpriteImage.createRegion(chainImage, 
					0, 0, chainImage.getWidth() / 2, chainImage.getHeight(), 0)
		};
		levelMap.setBars(bars);
		
		levelBadge = GameUtil.loadImage("map/game_7");		
		
	}
	
	public void drawMapScreen(Canvas2D g) {
		clearScreen(g, 0);
		g.drawImage(mapBg, 240, 400, 3);		
		Button.draw(g, mapButtons);		
		Vector items = levelMap.getItems();
		short[] clip = levelMap.getClip();
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
		// Each item is { x, y, width, height, levelIndex }.
		for (int i = 0; i < items.size(); i += 1) {
			int[] item = ((int[]) items.elementAt(i));		
			// Unlocked levels get an open gate, their star image anchored near the item's bottom
			// edge and a 1-based number, so index 0 shows "1"; locked levels get only the locked
			// gate.
			if (levelStars[item[4]] >= 0) {
				g.drawImage(gateOpen, item[0] + item[2] / 2, item[1] + item[3] / 2, 3);
				g.drawImage(starImages[levelStars[item[4]]], item[0] + item[2] / 2, item[1] + item[3] - 5, 33);
				GameUtil.drawNumber(g, levelBadge, 
						String.valueOf(item[4] + 1), 
						new int[] { 1, item[0] + item[2] / 2, 
						item[1] + item[3] / 2 - 10, 180, 60
				}); 				
			}
			else {
				g.drawImage(gateLocked, item[0] + item[2] / 2, item[1] + item[3] / 2, 3);
			}
		}
		levelMap.draw(g);
		// Restores the full clip so that drawing after the list is not cut to the list area.
		g.setClip(0, 0, 480, 800);
	}
	
	

	
	
	public void enterDialog()
            {
		dialogImage = GameUtil.loadImage(MyMIDlet.getLanguageDir() + "bg_dialog.9");
		dialogButtons[0] = Button.create(GameUtil.loadImage("return_btn"), GameUtil.loadImage("return_btn2"));
		// 800 - (800 - h) / 2 is the bottom edge of a vertically centred image of height h; for h
		// = 400 that is 600, so the button sits 80 above it at y = 520.
		dialogButtons[0].setPosition(240, 800 - (800 - dialogImage.getHeight()) / 2 - 80);
		
	}
	
	public void onMapRelease(int x, int y) {
		Button.press(mapButtons, x, y);
		levelMap.release(x, y);
	}

	
	/**
	 * The result screen is drawn over the board's last frame; the score shown is the animated
	 * displayScore, and the best score is drawn from glyphs scaled to 0.6.
	 */
	public void drawOverScreen(Canvas2D g)
            {
		clearScreen(g, 0);
		GameBoard.getInstance().paint(g);
		g.drawImage(overBg, 240, 400, 3);	
		lightAnim.render(g);
		
		titleAnim.render(g);
		g.drawImage(succeedImage, 240, 440, 3);
		GameUtil.drawNumber(g, numberFont, String.valueOf(displayScore), new int[] { 1, 
				235, 
				408, 
				120, 
				22
		});
		
		GameUtil.drawNumberScaled(g, numberGlyphs, String.valueOf(GameBoard.bestScore), 
				new int[] { 1, 310 - 10, 480, 120, 22 }, 
				0.6f);
		g.drawImage(highScoreImage, 160, 480, 3);
		
		Button.draw(g, overButtons);		
		g.drawImage(starBgImage, 240, 260, 3);
		// Stars are drawn only while the next button is enabled; the loop stops at the level's
		// star count and at most three animators.
		if (overButtons[2].disabled == false) {
			for (int i = 0; i < levelStars[GameBoard.level] && i <= 2; i += 1) {
				starAnims[i].render(g);
			}
		}

	}
	
	public void onMapDrag(int x, int y) {
		levelMap.drag(x, y);
	}
	
	public void onMapPress(int x, int y) {
		// The back button is checked first and returns at once, so a tap on it never selects a
		// level.
		switch (Button.hitIndex(mapButtons, x, y)) {
		case 0:
			setState(1);
			return;
		}
		int level = levelMap.itemAt(x, y);
		// itemAt gives a negative value when no item was hit, and locked levels (-1) are ignored;
		// GameBoard.level is set before startLevel so the right level is loaded.
		if (level >= 0 && levelStars[level] >= 0) {
			Sound.playEffect(0);
			GameBoard.level = level;
			GameBoard.getInstance().startLevel();
			setState(2);
		}
	}
	
	public void enterInfo() {
	}
	
	/**
	 * Clears the info screen's image and buttons when that state is left.
	 */
	public void exitInfo() {
		infoImage = null;
		Button.dispose(infoButtons);
	}
	
	public void drawInfoScreen(Canvas2D g) {
		clearScreen(g, 0);
		g.drawImage(infoImage, 240, 400, 3);
		Button.draw(g, infoButtons);
	}

	public void updateDialog() {
		
	}
	
	public void drawDialog(Canvas2D g) {
		drawMainMenu(g);
		g.drawImage(dialogImage, 240, 400, 3);
		Button.draw(g, dialogButtons);
	}



	public void enterState6() {
		
	}
	
	public void drawBlankScreen(Canvas2D g) {
		
	}
	
	public void exitState6() {
		
	}

	public void updateMainMenu() {
	}
	
	public void onDialogRelease(int x, int y) {
		Button.press(dialogButtons, x, y);
	}
	
	public void onMainMenuPress(int xx, int yy) {
		int sel = Button.hitIndex(mainButtons, xx, yy);
		// Index 0 opens the map, 1 reports platform event 3, 2 asks to exit, 4 and 5 toggle music
		// and sound; index 3 has no action.
		switch (sel) {
			case 0:
				setState(3);
				break;
			case 2:
				AlertDialog.Builder builder = new AlertDialog.Builder(MyMIDlet.instance);
				// Message and button labels are picked by MyMIDlet.languageIndex; the negative
				// button does nothing and the positive one finishes the app.
				builder.setMessage(MyMIDlet.messages[MyMIDlet.languageIndex]).setNegativeButton(MyMIDlet.negativeLabels[MyMIDlet.languageIndex],  new CancelClickListener(this)).setPositiveButton(MyMIDlet.positiveLabels[MyMIDlet.languageIndex], new ExitClickListener(this)).show();
				Platform.onEvent(4);
				break;
			case 1:
				Platform.onEvent(3);
				break;
			case 4:
				mainButtons[sel].setChecked(!mainButtons[sel].isChecked());
				if (mainButtons[sel].isChecked()) {
					Sound.musicOn = false;
					Sound.stop(Sound.menuTrack);
				}
				else {
					Sound.musicOn = true;	
					Sound.playLoop(Sound.load(Sound.tracks[0]), -1);
				}
				break;
			case 5:
				mainButtons[sel].setChecked(!mainButtons[sel].isChecked());
				if (mainButtons[sel].isChecked()) {
					Sound.soundOn = false;
				}
				else {
					Sound.soundOn = true;
				}
				break;	
		}
	}
	
	
	
	
	
	
	public void onDialogPress(int xx, int yy) {
		int sel = Button.hitIndex(dialogButtons, xx, yy);		

		switch (sel) {
		case 0:
			setState(1);
			break;
		}
	}


	/**
	 * Only cleared by exitSplash; nothing in this class assigns it.
	 */
	public SpriteImage cachedImage;

		
	public void onLevelPlaceholderPress(int x, int y) {
		
	}
	
	public void drawLevelPlaceholder(Canvas2D g) {
		
	}
	
	public void onLevelPlaceholderRelease(int x, int y) {
		
	}
	
	public void updateMap() {
	}
	
	/**
	 * Score shown on the result screen; enterOver resets it to 0 and updateOver counts it up to
	 * the board's score.
	 */
	private int displayScore;
	
	/**
	 * Builds the result screen, then grades the run, raises the stored stars, unlocks the next
	 * level and saves when at least one star was earned.
	 */
	public void enterOver() {
		displayScore = 0;
		starBgImage = GameUtil.loadImage("over/starbg");
		succeedImage = GameUtil.loadImage("over/succeed_7");
		SpriteImage lightImage = GameUtil.loadImage("over/light");
		lightAnim = new SpriteAnimator(lightImage, 1);
		lightAnim.moveTo(240, 250, 240, -60, 4);
		lightAnim.tweenAngleWithMode(0, 360, 15, 0);
		lightAnim.start();
		numberFont = GameUtil.loadImage("over/number");
		// The number strip is cut into 11 equal columns, glyph i starting at width * i / 11; for a
		// 220-pixel strip each glyph is 20 wide and glyph 3 starts at x = 60.
		numberGlyphs = new SpriteImage[10 + 1];
		for (int i = 0; i < numberGlyphs.length; i += 1) {
			numberGlyphs[i] = 
				SpriteImage.createRegion(numberFont, 
					numberFont.getWidth() * i / numberGlyphs.length, 0, numberFont.getWidth() / numberGlyphs.length, numberFont.getHeight(), 0);
		}
		
		highScoreImage = GameUtil.loadImage(MyMIDlet.getLanguageDir() +"highScore");

		SpriteImage menuButtonImage = GameUtil.loadImage("over/btmenu");
		overButtons[0] = Button.create(menuButtonImage, 0.8f);
		SpriteImage reloadButtonImage = GameUtil.loadImage("over/btreset");
		overButtons[1] = Button.create(reloadButtonImage, 0.8f);
		SpriteImage nextButtonImage = GameUtil.loadImage("over/btnext");
		overButtons[2] = Button.create(nextButtonImage, 0.8f);
		overButtons[0].setPosition(130, 590);
		overButtons[1].setPosition(240, 590);
		overButtons[2].setPosition(350, 590);
		starAnims[0] = new SpriteAnimator(GameUtil.loadImage("over/star0"), 1);
		starAnims[1] = new SpriteAnimator(GameUtil.loadImage("over/star1"), 1);
		starAnims[2] = new SpriteAnimator(GameUtil.loadImage("over/star2"), 1);
		starAnims[0].moveTo(104, 282, -96, 82, 6);
		starAnims[1].moveTo(240, 250, 240, -50, 6);
		starAnims[2].moveTo(376, 283, 576, 83, 6);
		for (int i = 0; i < starAnims.length; i += 1) {
			starAnims[i].start();
			starAnims[i].setLoopLimit(-1);
		}
		// Stars earned depend on how far the score exceeds a level-dependent threshold.
		int stars = 0;
		// Thresholds rise by 100 per level; at level 4 they are 2900, 1900 and 1200, so a score of
		// 2000 gives 2 stars and exactly 1200 gives none, as the comparisons are strict.
		if (GameBoard.getInstance().score > GameBoard.level * 100 + 2500) {
			stars = 3;
		}
		else if (GameBoard.getInstance().score > GameBoard.level * 100 + 1500) {
			stars = 2;
		}
		else if (GameBoard.getInstance().score > GameBoard.level * 100 + 800) {
			stars = 1;
		}				
		
		// Keeps the best result, so a weaker replay never lowers a level's stored stars.
		if(stars > levelStars[GameBoard.level]) {
			levelStars[GameBoard.level] = stars;
		}
		SpriteImage titleImage;
		if (stars >= 1) {
			// One star or more unlocks the next level while it is still locked; level index 79 has
			// no next level. The raised stars and the unlock are then saved.
			if (GameBoard.level + 1 < 80 && levelStars[GameBoard.level + 1] == -1) {
				levelStars[GameBoard.level + 1] = 0;
			}
			// Saving happens only after a won run; a zero-star result is not saved here.
			SaveStore.save("htpop2sms", 1);
			if(GameBoard.level >= 1) {
				// Platform event 2 is sent only for levels past the first and only when
				// GameUtil.chance(80) returns true.
				if(GameUtil.chance(80)) {
					Platform.onEvent(2);
				}
			}
			if(GameBoard.level == 0) {
				Platform.onFirstLevelWon();
			}
			Sound.playEffect(5);
			titleImage = GameUtil.loadImage(MyMIDlet.getLanguageDir() + "title_over_win");
		}
		else {
			Sound.playEffect(2);
			titleImage = GameUtil.loadImage(MyMIDlet.getLanguageDir() + "title_over_lose");
		} 
		titleAnim = new SpriteAnimator(titleImage, 1);
		titleAnim.moveTo(240, 105, 240, -60, 8);
		titleAnim.tweenScaleWithMode(0.9f, 1.1f, 10, 1);		
		titleAnim.setLoopLimit(-1);
		titleAnim.start();

		overBg = GameUtil.loadImage("over/bg_over");		

		// The stored best stars are checked rather than this run's, so replaying an already won
		// level without stars still enables next; level 79 never enables it.
		if (levelStars[GameBoard.level] > 0 && GameBoard.level + 1 < 80) {
			overButtons[2].setEnabled(true);
		}
		else {
			overButtons[2].setEnabled(false);	
		}

	}
	
	public void updateState5() {
		
	}
	
	
	
	public void exitState5() {
		
	}
	
	
	public void exitMap() {
		mapBg = null;
		gateOpen = null;
		gateLocked = null;
		starImages = null;
		Button.dispose(mapButtons);
	}
	
	/**
	 * Releases everything enterOver created; the animators are disposed before their references
	 * are dropped.
	 */
	public void exitOver() {
		starBgImage = null;
		titleAnim.dispose();
		titleAnim = null;
		succeedImage = null;
		Button.dispose(overButtons);
		SpriteAnimator.disposeAll(starAnims);
		lightAnim.dispose();
		lightAnim = null;
		numberFont = null;
		highScoreImage = null;
		numberGlyphs = null;
	}
	
	/**
	 * The old state's exit method runs while state still holds the old value, then the new state's
	 * enter method runs after it is set. An unknown or -1 state has no exit method.
	 */
	public void setState(int newState) {
		frameCount = 0;
		switch (prevState = state) {
		case 0:
			exitSplash();
			break;
		case 1:
			exitMainMenu();
			break;
		case 5:
			exitState5();
			break;
		case 4:
			exitDialog();
			break;
		case 7:
			exitPausedScreen();
			break;
		case 3:
			exitMap();
			break;	
		case 8:
			exitOver();
			break;	
		case 2:
			exitGameHud();
			break;
		case 6:
			exitState6();
			break;
		case 9:
			exitInfo();
			break;
		}
		state = newState;
		switch (state) {
		case 0:
			enterSplash();
			break;
		case 1:
			enterMainMenu();
			break;
		case 5:
			enterState5();
			break;
		case 4:
			enterDialog();
			break;
		case 7:
			enterPausedScreen();
			break;
		case 3:
			enterMap();
			break;	
		case 8:
			enterOver();
			break;					
		case 2:
			enterGameHud();
			break;	
		case 6:
			enterState6();
			break;	
		case 9:
			enterInfo();
			break;	
		}
		
		
	}

	// Runs one frame every 30 ms: sleeps for most of the remaining time, then spins until the frame is over.
	@Override
	public void run() {
		// 30 ms expressed in nanoseconds: 30,000,000.
		long frameNanos = (long) (30.0 * 1E06);
		
		while (GameCanvas.running) {
			long start = System.nanoTime();
			redraw();

			try {
				// When redraw already used the whole frame, the next frame starts at once,
				// skipping both the sleep and the spin.
				if (System.nanoTime() - start > frameNanos) {
					continue;
				}
				// Sleep is whole milliseconds and truncated; with 12.7 ms left it sleeps 12 ms and
				// the busy wait below covers the remaining 0.7 ms.
				Thread.sleep((frameNanos - (System.nanoTime() - start)) / 1000000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			while (System.nanoTime() - start < frameNanos) {
			}
		}
		// Reached once running turns false; the MIDlet is then told to quit.
		try {
			if (GameCanvas.running == false) {
				MyMIDlet.instance.setQuit(true);
			}
		} catch (StateChangeException e) {
			e.printStackTrace();
		}
	}
	

	// Draws the current state into the back buffer, then copies it to the screen.
	@Override
	protected void paint(Canvas2D g) {			
		frameCount += 1;
		Canvas2D buffer = backBuffer;
		try {
			// The pause image is loaded on first use and kept for later pauses.
			if(isPaused) {
				clearScreen(buffer, 0);
				if(pauseImage == null) {
					pauseImage = GameUtil.loadImage("btpause001");
				}
				buffer.drawImage(pauseImage, 240, 400, 3);
				
			} else {
				switch (state) {
					case 0:		
						updateSplash();
						// An update step may call setState and release this screen's resources, so
						// the draw step runs only if the state is unchanged.
						if (state == 0) {
							drawSplash(buffer);
						}		
						break;
					case 1:
						updateMainMenu();
						if (state == 1) {
							drawMainMenu(buffer);
						}
						break;
						
					case 3:
						updateMap();
						if (state == 3) {
							drawMapScreen(buffer);
						}
						break;					
					case 8:
						updateOver();
						if (state == 8) {
							drawOverScreen(buffer);
						}
						break;				
					case 5:
						updateState5();
						if (state == 5) {
							drawLevelPlaceholder(buffer);
						}
						break;	
					case 2:
						updateGameHud();
						if (state == 2) {
							drawGameHud(buffer);
						}
						break;	
					case 7:
						updatePausedScreen();
						if (state == 7) {
							drawPausedScreen(buffer);
						}
						break;		
					case 4:
						updateDialog();
						if (state == 4) {
							drawDialog(buffer);
						}
						break;	
					case 9:
						updateInfo();
						if (state == 9) {
							drawInfoScreen(buffer);
						}
						break;		
					case 6:
						updateState6();
						if (state == 6) {
							drawBlankScreen(buffer);
						}
						break;	
				}
			}
		}
		 catch (Exception e) {
			// Any exception in an update or draw step is printed, and the finally block still
			// copies whatever the buffer holds to the screen.
			e.printStackTrace();
		 } finally {
			drawBuffer(g);
		}
		
	}
	
	private SpriteImage pauseImage;
	
	public void enterState5() {
		
	}
	
	public void onOverRelease(int x, int y) {
		Button.press(overButtons, x, y);
	}
	
	
	public void onInfoRelease(int x, int y) {
		Button.press(infoButtons, x, y);
	}
	
	public void onInfoPress(int xx, int yy) {
		int sel = Button.hitIndex(infoButtons, xx, yy);
		// Index 0 advances GameBoard.level and enters the game without calling startLevel; index 1
		// returns to the menu.
		switch (sel) {
			case 0:
				GameBoard.level += 1;					
				setState(2);
				break;
			case 1:
				setState(1);
				break;
		}
	}

	public void onOverPress(int xx, int yy) {
		int sel = Button.hitIndex(overButtons, xx, yy);		

		// Index 0 hides the board and returns to the menu, 1 restarts the same level, 2 advances
		// GameBoard.level before startLevel so the next level is loaded.
		switch (sel) {
		case 0:
			GameBoard.getInstance().onHide();
			setState(1);
			break;
		case 1:						
			GameBoard.getInstance().startLevel();
			setState(2);
			break;
		case 2:
			GameBoard.level += 1;		
			GameBoard.getInstance().startLevel();
			setState(2);
			break;				
		}
	}

	/**
	 * Runs on the first splash frame: starts the menu track looping and switches to the main menu,
	 * so the splash itself is never drawn.
	 */
	public void updateSplash() {
		Sound.playLoop(Sound.load(Sound.tracks[0]), -1);
		setState(1);
	}
	
	// Counts the shown score up towards the final score.
	public void updateOver() {
		// Adds 56 per frame and clamps at the score; for a score of 200 it shows 56, 112, 168 and
		// then 200.
		if (displayScore < GameBoard.getInstance().score) {
			displayScore += 56;
			if (displayScore > GameBoard.getInstance().score) {
				displayScore = GameBoard.getInstance().score;
			}
		}
	}
	
	public void updateInfo() {
		
	}
	
	public void drawGameHud(Canvas2D g) {
		clearScreen(g, 0);
		GameBoard.getInstance().paint(g);
		Button.draw(g, pauseButtons);
	}
	
	/**
	 * Rebuilds the menu title and buttons on each entry; the music and sound toggles start checked
	 * when that output is off.
	 */
	public void enterMainMenu() {
		bgImage = GameUtil.loadImage("menu/bg");	
		SpriteImage titleImage = GameUtil.loadImage(MyMIDlet.getLanguageDir() + "menuTitle");
		titleBanner = new SpriteAnimator(titleImage, 1);
		titleBanner.moveTo(240, 310, 240, 0, 6);
		titleBanner.tweenAngleWithMode(-8, 8, 16, 1);
		titleBanner.setLoopLimit(-1);
		titleBanner.start();

		SpriteImage playButtonImage = GameUtil.loadImage(MyMIDlet.getLanguageDir() + "btPlay");
		mainButtons[0] = Button.create(playButtonImage, 0.8f);
		mainButtons[0].slideIn(240, 440, 480, 360, 6);		

		SpriteImage moreButtonImage = GameUtil.loadImage(MyMIDlet.getLanguageDir() + "btMore");
		mainButtons[1] = Button.create(moreButtonImage, 0.8f);
		mainButtons[1].slideIn(240, 520, 0, 440, 6);
		
		SpriteImage exitButtonImage = GameUtil.loadImage(MyMIDlet.getLanguageDir() + "btExit");
		mainButtons[2] = Button.create(exitButtonImage, 0.8f);
		mainButtons[2].slideIn(240, 600, 480, 520, 6);		
		
		SpriteImage musicButtonImage = GameUtil.loadImage("menu/btMusic");
		mainButtons[4] = Button.create(musicButtonImage);
		mainButtons[4].slideIn(92, 615, 72, 595, 6);
		if (Sound.musicOn) {
			mainButtons[4].setChecked(false);
		}
		else {
			mainButtons[4].setChecked(true);
		}
		
		SpriteImage soundButtonImage = GameUtil.loadImage("menu/btsound");
		mainButtons[5] = Button.create(soundButtonImage);
		mainButtons[5].slideIn(392, 546, 492, 446, 6);
		if (Sound.soundOn) {
			mainButtons[5].setChecked(false);
		}
		else {
			mainButtons[5].setChecked(true);
		}
		
	}
	
	

	/**
	 * Releases what enterMainMenu created.
	 */
	public void exitMainMenu() {
		bgImage = null;
		titleBanner.dispose();
		titleBanner = null;
		Button.dispose(mainButtons);
	}

	public void updatePausedScreen() {
		
	}
	
	/**
	 * Builds the paused overlay and its five buttons, sets the toggles from the current sound
	 * flags and reports platform event 1.
	 */
	public void enterPausedScreen() {
		SpriteImage pausedImage = GameUtil.loadImage("menu/paused_bg");
		pausedMenu = new SpriteAnimator(pausedImage, 1);
		pausedMenu.moveTo(240, 645, 240, 800, 6);
		pausedMenu.setLoopLimit(-1);		
		pausedMenu.start();
		
		SpriteImage continueButtonImage = GameUtil.loadImage("menu/btContinue");
		pausedButtons[0] = Button.create(continueButtonImage, 0.8f);
		
		SpriteImage restartButtonImage = GameUtil.loadImage("menu/btRestart");
		pausedButtons[1] = Button.create(restartButtonImage, 0.8f);
		
		SpriteImage backmenuButtonImage = GameUtil.loadImage("menu/btBackMenu");
		pausedButtons[2] = Button.create(backmenuButtonImage, 0.8f);
		
		SpriteImage musicButtonImage = GameUtil.loadImage("menu/btMusic");
		pausedButtons[3] = Button.create(musicButtonImage);
		
		SpriteImage soundButtonImage = GameUtil.loadImage("menu/btsound");
		pausedButtons[4] = Button.create(soundButtonImage);
		
		pausedButtons[0].slideIn(140, 680, 0, 680, 6);
		pausedButtons[1].slideIn(240, 680, 240, 800, 6);
		pausedButtons[2].slideIn(340, 680, 480, 680, 6);	
		
		pausedButtons[3].slideIn(160, 600, 0, 600, 6);
		pausedButtons[4].slideIn(320, 600, 480, 600, 6);
		
		if (Sound.musicOn) {
			pausedButtons[3].setChecked(false);
		}
		else {
			pausedButtons[3].setChecked(true);
		}
		
		if (Sound.soundOn) {
			pausedButtons[4].setChecked(false);
		}
		else {
			pausedButtons[4].setChecked(true);
		}
		
		Platform.onEvent(1);
	}
	
	/**
	 * The board is drawn under a translucent fill before the paused panel and buttons.
	 */
	public void drawPausedScreen(Canvas2D g) {
		clearScreen(g, 0);
		GameBoard.getInstance().paint(g);
		GameUtil.fillRect(g, 0, 0, 480, 800, 0x99 << 24);
		pausedMenu.render(g);	
		Button.draw(g, pausedButtons);
	}
	
	public void onPausedRelease(int x, int y) {
		Button.press(pausedButtons, x, y);
	}
	
	/**
	 * Releases the paused panel and its buttons.
	 */
	public void exitPausedScreen() {
		pausedMenu.dispose();
		pausedMenu = null;
		Button.dispose(pausedButtons);
	}
	
	/**
	 * Releases the dialog image and return button.
	 */
	public void exitDialog()
            {
		dialogImage = null;
		Button.dispose(dialogButtons);
	}
}
