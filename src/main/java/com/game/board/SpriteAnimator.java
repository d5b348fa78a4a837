/*
 * Plays a frame-by-frame sprite animation and tweens its position, scale, rotation angle and
 * opacity over a number of ticks. Frames come either from an array or from slicing one image into
 * strips of equal width. Each call to render draws the current frame at the tweened position and
 * then calls update. update advances each tween by one step and moves to the next frame every
 * frameDelay ticks. start must be called first, because drawing and updating are skipped while
 * playing is false.
 */
package com.game.board;

import midp.compat.ui.Canvas2D;
import midp.compat.ui.SpriteImage;

public class SpriteAnimator {
	
	public int startFrame = 0;
	private SpriteImage image;
	private SpriteImage[] frames;
	/**
	 * Number of update ticks each frame is shown; a value of 1 or less advances the frame on every
	 * tick.
	 */
	public int frameDelay = 1;
	private int frameIndex;
	private int tickCounter;
	private int frameCount = 1;
	/**
	 * Number of full passes through the frames before playback stops; -1 plays forever, and 1 also
	 * waits for every tween to end.
	 */
	private int loopLimit = 1;
	private int loopCount = 0;
	private boolean defaultFlip = false;
	private int defaultAnchor = 3;
	private final boolean ownsImages = true;
	private int holdCounter;
	public boolean playing = false;
	private int originX;
	private int originY;
	private int targetX;
	private int targetY;
	/**
	 * Move mode: 0 repeats the move from origin to target, 1 swaps origin and target after each
	 * leg, and any other value ends the move and runs the move listener.
	 */
	private int moveMode = -1;
	private int moveFrames;
	private int moveRemaining;
	private float currentX;
	private float currentY;
	private float stepX;
	private float stepY;
	private boolean shakeEnabled = false;
	private int shakeInterval = 1;
	private int shakeCountdown = 1;
	private int shakeAmplitude = 3;
	private boolean shakeDirection = false;
	private float scale = 1.0F;
	private float scaleStart = 1.0F;
	private float scaleTarget = 1.0F;
	private int scaleDuration;
	private int scaleRemaining;
	private float scaleStep;
	private float angle = 0.0F;
	private float angleStart = 0.0F;
	private float angleTarget = 0.0F;
	private int angleDuration;
	private int angleRemaining;
	private float angleStep;
	private int opacity = 255;
	private int opacityStart = 255;
	private int opacityTarget = 255;
	private int opacityDuration;
	private int opacityRemaining;
	private int opacityStep;
	private AnimationListener moveListener = null;
	/**
	 * The scale, angle and opacity modes work like moveMode, except that ending also snaps the
	 * value to its target before the listener runs.
	 */
	private int scaleMode = -1;
	private int scaleLoops = -1;
	private AnimationListener scaleListener = null;
	private int angleMode = -1;
	private AnimationListener angleListener = null;
	private int opacityMode = -1;
	private AnimationListener opacityListener = null;

	public SpriteAnimator() {
		this.frameCount = 1;
	}

	/**
	 * Only the frame count is stored and frames stays null, so drawing needs an explicit array
	 * passed to renderFrames or renderFramesWithFlags.
	 */
	public SpriteAnimator(int frameAmount) {
		this.frameCount = frameAmount;
	}

	public SpriteAnimator(SpriteImage img) {
		this.image = img;
		createFrames(1);
	}

	/**
	 * frameAmount must be at least 1, because createFrames divides the image width by it.
	 */
	public SpriteAnimator(SpriteImage img, int frameAmount) {
		this.image = img;
		createFrames(frameAmount);
	}

	public SpriteAnimator(SpriteImage[] frames) {
		this.frameCount = frames.length;
		this.frames = frames;
	}

	public static final void draw(Canvas2D g, SpriteImage frame, int x, int y, int anchor, float scale, float angle) {
		g.drawImage(frame, 0, 0, frame.getWidth(), frame.getHeight(), 0, x, y, anchor, scale, angle);
	}

	public static final void drawRegion(Canvas2D g, SpriteImage frame, int fx, int fy, int fw, int fh, float dx,
			float dy, int anchor, int transform, float scale, float angle) {
		g.drawImage(frame, fx, fy, fw, fh, transform, dx, dy, anchor, scale, angle);
	}

	public static void disposeAnimator(SpriteAnimator anim) {
		if (anim != null) {
			anim.dispose();
		}
	}

	/**
	 * Disposes each animator and clears its slot; null slots are skipped, but the array itself
	 * must not be null.
	 */
	public static void disposeAll(SpriteAnimator[] anims) {
		for (int i = 0; i < anims.length; i++) {
			disposeAnimator(anims[i]);
			anims[i] = null;
		}
	}

	// Slices the source image horizontally into equally wide frames.
	private void createFrames(int frameAmount) {
		this.frameCount = frameAmount;
		this.frames = new SpriteImage[this.frameCount];
		for (int i = 0; i < this.frameCount; i++) {
			// Frame width is rounded down: a 100-pixel-wide image cut into 3 frames gives 33-pixel
			// frames at x 0, 33 and 66, which leaves the last column unused.
			this.frames[i] = SpriteImage.createRegion(this.image, this.image.getWidth() / this.frameCount * i, 0,
					this.image.getWidth() / this.frameCount, this.image.getHeight(), 10);
		}
		// The source image is dropped, and only the region frames are kept.
		this.image = null;
	}

	/**
	 * Snapping to the exact target on the last tick keeps float rounding from leaving the sprite
	 * short of it.
	 */
	private void updateMove() {
		if (this.moveRemaining > 0) {
			this.moveRemaining--;
			this.currentX += this.stepX;
			this.currentY += this.stepY;
			if (this.moveRemaining <= 0) {
				this.currentX = this.targetX;
				this.currentY = this.targetY;
				switch (this.moveMode) {
				case 0:
					// The extra tick added by setMoveMode(0) keeps the target visible for one tick
					// before the jump back; moving from x 0 to 10 over 2 frames shows 0, 5, 10, 0,
					// 5, 10.
					moveToWithMode((int) this.currentX, (int) this.currentY, this.originX, this.originY, this.moveFrames, 0);
					break;
				case 1:
					// The old target becomes the origin and the old origin becomes the target,
					// with no extra tick, so each leg lasts frames ticks.
					moveToWithMode(this.originX, this.originY, (int) this.currentX, (int) this.currentY, this.moveFrames, 1);
					break;
				default:
					if (this.moveListener != null) {
						this.moveListener.run();
					}
					break;
				}
			}
		}
	}

	/**
	 * Stepping stops if the value lands exactly on the target. Modes 0 and 1 do not snap, because
	 * tweenScale resets scale to the new start anyway.
	 */
	private void updateScale() {
		if (this.scaleRemaining > 0) {
			this.scaleRemaining--;
			if (this.scale != this.scaleTarget) {
				this.scale += this.scaleStep;
			}
			if (this.scaleRemaining <= 0) {
				switch (this.scaleMode) {
				case 0:
					tweenScale(this.scaleStart, this.scaleTarget, this.scaleDuration);
					break;
				case 1:
					tweenScale(this.scaleTarget, this.scaleStart, this.scaleDuration);
					// Only a positive loop count is counted down. Once it hits zero the mode is
					// cleared, so the reverse leg just set up still runs and then ends normally,
					// snapping scale and notifying the listener.
					if (this.scaleLoops > 0) {
						this.scaleLoops--;
						if (this.scaleLoops == 0) {
							setScaleMode(-1);
						}
					}
					break;
				default:
					this.scale = this.scaleTarget;
					if (this.scaleListener != null) {
						this.scaleListener.run();
					}
					break;
				}
			}
		}
	}

	/**
	 * Same stepping and mode handling as updateScale, but without a loop limit.
	 */
	private void updateAngle() {
		if (this.angleRemaining > 0) {
			this.angleRemaining--;
			if (this.angle != this.angleTarget) {
				this.angle += this.angleStep;
			}
			if (this.angleRemaining <= 0) {
				switch (this.angleMode) {
				case 0:
					tweenAngle(this.angleStart, this.angleTarget, this.angleDuration);
					break;
				case 1:
					tweenAngle(this.angleTarget, this.angleStart, this.angleDuration);
					break;
				default:
					this.angle = this.angleTarget;
					if (this.angleListener != null) {
						this.angleListener.run();
					}
					break;
				}
			}
		}
	}

	/**
	 * Integer steps truncate: 255 to 0 over 10 ticks uses a step of -25 and reaches 5, and the
	 * default branch then snaps the value to 0.
	 */
	private void updateOpacity() {
		if (this.opacityRemaining > 0) {
			this.opacityRemaining--;
			if (this.opacity != this.opacityTarget) {
				this.opacity += this.opacityStep;
			}
			if (this.opacityRemaining <= 0) {
				switch (this.opacityMode) {
				case 0:
					tweenOpacity(this.opacityStart, this.opacityTarget, this.opacityDuration);
					break;
				case 1:
					tweenOpacity(this.opacityTarget, this.opacityStart, this.opacityDuration);
					break;
				default:
					this.opacity = this.opacityTarget;
					if (this.opacityListener != null) {
						this.opacityListener.run();
					}
					break;
				}
			}
		}
	}

	/**
	 * Tweens advance before the frame counter, so the end-of-pass check sees this tick's remaining
	 * counts. For example, frameDelay 2 with 4 frames gives one pass every 8 ticks.
	 */
	public void update() {
		if (this.playing) {
			updateMove();
			updateScale();
			updateAngle();
			updateOpacity();
			this.tickCounter++;
			if (this.tickCounter >= this.frameDelay) {
				this.tickCounter = 0;
				if (this.frameIndex + 1 >= this.frameCount) {
					this.loopCount++;
					// Any loopLimit other than -1 that is 0 or below stops at the end of the first
					// pass, because loopCount is already 1 there.
					if ((this.loopCount >= this.loopLimit) && (this.loopLimit != -1)) {
						// A single-pass animation keeps playing until all tweens have finished.
						if (this.loopLimit == 1) {
							if ((this.moveRemaining <= 0) && (this.scaleRemaining <= 0) &&
									(this.angleRemaining <= 0) && (this.opacityRemaining <= 0)) {
								this.playing = false;
							}
						} else {
							this.playing = false;
						}
					}
				}
				// The index also wraps to 0 when playback stops, so it rests on the first frame.
				this.frameIndex = (this.frameIndex + 1 < this.frameCount ? this.frameIndex + 1 : 0);
			}
		}
	}

	/**
	 * The value jumps to start at once, and the step spreads the change over duration ticks: 1.0
	 * to 2.0 over 4 ticks steps by 0.25. Any mode set earlier stays in force.
	 */
	public void tweenScale(float scaleStart, float scaleTarget, int duration) {
		this.scaleStart = scaleStart;
		this.scale = scaleStart;
		this.scaleTarget = scaleTarget;
		this.scaleDuration = duration;
		this.scaleRemaining = duration;
		// A duration of 0 leaves scale at scaleStart, because scaleRemaining is 0 and no step is
		// applied.
		this.scaleStep = ((this.scaleTarget - this.scale) / this.scaleDuration);
	}

	public void tweenScaleWithMode(float scaleStart, float scaleTarget, int duration, int mode) {
		tweenScale(scaleStart, scaleTarget, duration);
		setScaleMode(mode);
	}

	public void setLoopLimit(int loopLimit) {
		this.loopLimit = loopLimit;
	}

	/**
	 * Places the sprite without a tween, and cancels any move and its mode so that no move
	 * listener fires.
	 */
	public void setPosition(int x, int y) {
		this.originX = x;
		this.originY = y;
		this.currentX = x;
		this.currentY = y;
		this.targetX = x;
		this.targetY = y;
		this.moveMode = -1;
		this.moveFrames = 0;
		this.moveRemaining = 0;
	}

	/**
	 * Unlike the float tweens, the step here uses integer division, so a zero duration throws
	 * ArithmeticException.
	 */
	public void tweenOpacity(int opacityStart, int opacityTarget, int duration) {
		this.opacityStart = opacityStart;
		this.opacity = opacityStart;
		this.opacityTarget = opacityTarget;
		this.opacityDuration = duration;
		this.opacityRemaining = duration;
		this.opacityStep = ((this.opacityTarget - this.opacity) / this.opacityDuration);
	}

	/**
	 * The target comes first and the origin second. The sprite jumps to the origin now; with
	 * frames 0 it stays there, because the move never ticks.
	 */
	public void moveTo(int targetX, int targetY, int originX, int originY, int frames) {
		this.originX = originX;
		this.originY = originY;
		this.currentX = originX;
		this.currentY = originY;
		this.targetX = targetX;
		this.targetY = targetY;
		this.moveFrames = frames;
		this.moveRemaining = frames;
		this.stepX = ((this.targetX - this.currentX) / this.moveRemaining);
		this.stepY = ((this.targetY - this.currentY) / this.moveRemaining);
	}

	/**
	 * The mode is set after moveTo because mode 0 lengthens the moveRemaining that moveTo has just
	 * set.
	 */
	public void moveToWithMode(int targetX, int targetY, int originX, int originY, int frames, int mode) {
		moveTo(targetX, targetY, originX, originY, frames);
		setMoveMode(mode);
	}

	/**
	 * Drawing comes before updating, so the first image shown is the state before any tick.
	 */
	public void render(Canvas2D g) {
		if (this.playing) {
			renderAt(g, this.currentX, this.currentY);
			update();
		}
	}

	public void renderAt(Canvas2D g, float x, float y) {
		renderWithFlags(g, x, y, this.defaultFlip, this.defaultAnchor);
	}

	public void renderWithFlags(Canvas2D g, float x, float y, boolean mirrored, int anchor) {
		renderFramesWithFlags(g, this.frames, x, y, mirrored, anchor);
	}

	public void renderFrames(Canvas2D g, SpriteImage[] frames, float x, float y) {
		renderFramesWithFlags(g, frames, x, y, this.defaultFlip, this.defaultAnchor);
	}

	/**
	 * frameIndex runs up to the animator's own frameCount, so a passed array needs at least that
	 * many entries. The shake offset moves the frame only vertically, and it advances once per
	 * draw.
	 */
	public void renderFramesWithFlags(Canvas2D g, SpriteImage[] frames, float x, float y, boolean mirrored, int anchor) {
		if (this.playing) {
			int shakeOffset = nextShakeOffset();
			int flipFlag = mirrored ? 2 : 0;
			// Opacity is reset to 255 afterwards so that it does not leak into later drawing on
			// the same canvas.
			if (this.opacity != 255) {
				g.setOpacity(this.opacity);
			}
			drawRegion(g, frames[this.frameIndex], 0, 0, frames[this.frameIndex].getWidth(),
					frames[this.frameIndex].getHeight(), x, y + shakeOffset, anchor, flipFlag, this.scale, this.angle);
			if (this.opacity != 255) {
				g.setOpacity(255);
			}
		}
	}

	public void setMoveListener(AnimationListener listener) {
		this.moveListener = listener;
	}

	/**
	 * Resets the frame and loop counters but leaves tweens and position untouched, so tweens set
	 * before start run from the first update.
	 */
	public void start() {
		this.playing = true;
		this.tickCounter = 0;
		this.frameIndex = 0;
		this.holdCounter = 0;
		this.loopCount = 0;
	}

	public void tweenAngle(float angleStart, float angleTarget, int duration) {
		this.angleStart = angleStart;
		this.angle = angleStart;
		this.angleTarget = angleTarget;
		this.angleDuration = duration;
		this.angleRemaining = duration;
		this.angleStep = ((this.angleTarget - this.angle) / this.angleRemaining);
	}

	public void tweenAngleWithMode(float angleStart, float angleTarget, int duration, int mode) {
		tweenAngle(angleStart, angleTarget, duration);
		setAngleMode(mode);
	}

	/**
	 * Only mode 0 changes the remaining count, adding one tick to the move.
	 */
	public void setMoveMode(int mode) {
		this.moveMode = mode;
		switch (this.moveMode) {
		case 0:
			this.moveRemaining = (this.moveFrames + 1);
			break;
		}
	}

	/**
	 * The float position is truncated toward zero.
	 */
	public int getX() {
		return (int) this.currentX;
	}

	public void setScaleMode(int mode) {
		this.scaleMode = mode;
	}

	public int getY() {
		return (int) this.currentY;
	}

	public void setAngleMode(int mode) {
		this.angleMode = mode;
	}

	public float getScale() {
		return this.scale;
	}

	public float getAngle() {
		return this.angle;
	}

	// Returns the vertical shake offset and flips its direction every shakeInterval calls.
	public int nextShakeOffset() {
		int offset;
		if (this.shakeEnabled) {
			if (this.shakeDirection) {
				offset = -this.shakeAmplitude;
			} else {
				offset = this.shakeAmplitude;
			}
		} else {
			offset = 0;
		}
		// The countdown runs even while shake is disabled. With interval 1 and amplitude 3,
		// successive enabled calls return 3, -3, 3.
		this.shakeCountdown -= 1;
		if (this.shakeCountdown <= 0) {
			this.shakeCountdown = this.shakeInterval;
			this.shakeDirection = !this.shakeDirection;
		}
		return offset;
	}

	/**
	 * Only the image references are dropped; playing and the tween state stay as they are.
	 */
	public void dispose() {
		this.image = null;
		this.frames = null;
	}
	
	
}
