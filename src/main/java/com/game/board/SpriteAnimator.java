package com.game.board;

import midp.compat.ui.Canvas2D;
import midp.compat.ui.SpriteImage;

public class SpriteAnimator {
	
	public int startFrame = 0;
	private SpriteImage image;
	private SpriteImage[] frames;
	public int frameDelay = 1;
	private int frameIndex;
	private int tickCounter;
	private int frameCount = 1;
	private int loopLimit = 1;
	private int loopCount = 0;
	private boolean defaultFlip = false;
	private int defaultDrawFlags = 3;
	private final boolean ownsImages = true;
	private int holdCounter;
	public boolean playing = false;
	private int originX;
	private int originY;
	private int targetX;
	private int targetY;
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
	private float alpha = 1.0F;
	private float alphaStart = 1.0F;
	private float alphaTarget = 1.0F;
	private int alphaDuration;
	private int alphaRemaining;
	private float alphaStep;
	private float angle = 0.0F;
	private float angleStart = 0.0F;
	private float angleTarget = 0.0F;
	private int angleDuration;
	private int angleRemaining;
	private float angleStep;
	private int tint = 255;
	private int tintStart = 255;
	private int tintTarget = 255;
	private int tintDuration;
	private int tintRemaining;
	private int tintStep;
	private AnimationListener moveListener = null;
	private int alphaMode = -1;
	private int alphaLoops = -1;
	private AnimationListener alphaListener = null;
	private int angleMode = -1;
	private AnimationListener angleListener = null;
	private int tintMode = -1;
	private AnimationListener tintListener = null;

	public SpriteAnimator() {
		this.frameCount = 1;
	}

	public SpriteAnimator(int frameAmount) {
		this.frameCount = frameAmount;
	}

	public SpriteAnimator(SpriteImage img) {
		this.image = img;
		createFrames(1);
	}

	public SpriteAnimator(SpriteImage img, int frameAmount) {
		this.image = img;
		createFrames(frameAmount);
	}

	public SpriteAnimator(SpriteImage[] frames) {
		this.frameCount = frames.length;
		this.frames = frames;
	}

	public static final void draw(Canvas2D g, SpriteImage frame, int x, int y, int flags, float alpha, float angle) {
		g.drawImage(frame, 0, 0, frame.getWidth(), frame.getHeight(), 0, x, y, flags, alpha, angle);
	}

	public static final void drawRegion(Canvas2D g, SpriteImage frame, int fx, int fy, int fw, int fh, float dx,
			float dy, int flags, int drawFlags, float alpha, float angle) {
		g.drawImage(frame, fx, fy, fw, fh, drawFlags, dx, dy, flags, alpha, angle);
	}

	public static void disposeAnimator(SpriteAnimator anim) {
		if (anim != null) {
			anim.dispose();
		}
	}

	public static void disposeAll(SpriteAnimator[] anims) {
		for (int i = 0; i < anims.length; i++) {
			disposeAnimator(anims[i]);
			// Entries may be null, but the array itself must not be. Each slot is cleared after
			// disposal.
			anims[i] = null;
		}
	}

	// Slices the source image horizontally into equally wide frames.
	private void createFrames(int frameAmount) {
		this.frameCount = frameAmount;
		this.frames = new SpriteImage[this.frameCount];
		for (int i = 0; i < this.frameCount; i++) {
			// Integer division slices equal widths, so a 100 px wide image cut into 3 frames gives
			// three 33 px frames at x 0, 33 and 66, and the last column is never used. The source
			// image is released afterwards.
			this.frames[i] = SpriteImage.createRegion(this.image, this.image.getWidth() / this.frameCount * i, 0,
					this.image.getWidth() / this.frameCount, this.image.getHeight(), 10);
		}
		this.image = null;
	}

	private void updateMove() {
		if (this.moveRemaining > 0) {
			this.moveRemaining--;
			this.currentX += this.stepX;
			this.currentY += this.stepY;
			if (this.moveRemaining <= 0) {
				// Snapping removes accumulated float drift before the next leg starts from these
				// values.
				this.currentX = this.targetX;
				this.currentY = this.targetY;
				switch (this.moveMode) {
				case 0:
					// Mode 0 swaps target and origin to ping-pong. Mode 1 restarts from the same
					// origin.
					moveToWithMode((int) this.currentX, (int) this.currentY, this.originX, this.originY, this.moveFrames, 0);
					break;
				case 1:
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

	private void updateAlpha() {
		if (this.alphaRemaining > 0) {
			this.alphaRemaining--;
			// Stepping stops once the target is hit exactly. Floats may not land on it, hence the
			// snap in the default branch.
			if (this.alpha != this.alphaTarget) {
				this.alpha += this.alphaStep;
			}
			if (this.alphaRemaining <= 0) {
				switch (this.alphaMode) {
				case 0:
					tweenAlpha(this.alphaStart, this.alphaTarget, this.alphaDuration);
					break;
				case 1:
					float temp = this.alphaStart;
					tweenAlpha(this.alphaTarget, temp, this.alphaDuration);
					// Only a positive loop count is counted down. Once it hits zero the mode is
					// cleared, so the reverse leg just set up still runs and then ends normally,
					// snapping alpha and notifying the listener.
					if (this.alphaLoops > 0) {
						this.alphaLoops--;
						if (this.alphaLoops == 0) {
							setAlphaMode(-1);
						}
					}
					break;
				default:
					this.alpha = this.alphaTarget;
					if (this.alphaListener != null) {
						this.alphaListener.run();
					}
					break;
				}
			}
		}
	}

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
					float temp = this.angleStart;
					tweenAngle(this.angleTarget, temp, this.angleDuration);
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

	private void updateTint() {
		if (this.tintRemaining > 0) {
			this.tintRemaining--;
			if (this.tint != this.tintTarget) {
				this.tint += this.tintStep;
			}
			if (this.tintRemaining <= 0) {
				switch (this.tintMode) {
				case 0:
					tweenTint(this.tintStart, this.tintTarget, this.tintDuration);
					break;
				case 1:
					int temp = this.tintStart;
					tweenTint(this.tintTarget, temp, this.tintDuration);
					break;
				default:
					this.tint = this.tintTarget;
					if (this.tintListener != null) {
						this.tintListener.run();
					}
					break;
				}
			}
		}
	}

	public void update() {
		if (this.playing) {
			updateMove();
			updateAlpha();
			updateAngle();
			updateTint();
			this.tickCounter++;
			if (this.tickCounter >= this.frameDelay) {
				this.tickCounter = 0;
				if (this.frameIndex + 1 >= this.frameCount) {
					this.loopCount++;
					// A limit of -1 loops forever. The loop is counted when advancing past the
					// last frame. With frameDelay 3 and 4 frames, one loop takes 12 updates.
					if ((this.loopCount >= this.loopLimit) && (this.loopLimit != -1)) {
						// A single-pass animation keeps playing until all tweens have finished.
						if (this.loopLimit == 1) {
							if ((this.moveRemaining <= 0) && (this.alphaRemaining <= 0) &&
									(this.angleRemaining <= 0) && (this.tintRemaining <= 0)) {
								this.playing = false;
							}
						} else {
							this.playing = false;
						}
					}
				}
				// The index wraps to 0 even when playback stops here.
				this.frameIndex = (this.frameIndex + 1 < this.frameCount ? this.frameIndex + 1 : 0);
			}
		}
	}

	public void tweenAlpha(float alphaStart, float alphaTarget, int duration) {
		this.alphaStart = alphaStart;
		this.alpha = alphaStart;
		this.alphaTarget = alphaTarget;
		this.alphaDuration = duration;
		this.alphaRemaining = duration;
		// A duration of 0 leaves alpha at alphaStart, because alphaRemaining is 0 and no step is
		// applied.
		this.alphaStep = ((this.alphaTarget - this.alpha) / this.alphaDuration);
	}

	public void tweenAlphaWithMode(float alphaStart, float alphaTarget, int duration, int mode) {
		tweenAlpha(alphaStart, alphaTarget, duration);
		setAlphaMode(mode);
	}

	public void setLoopLimit(int loopLimit) {
		this.loopLimit = loopLimit;
	}

	public void setPosition(int x, int y) {
		this.originX = x;
		this.originY = y;
		this.currentX = x;
		this.currentY = y;
		this.targetX = x;
		this.targetY = y;
		// Cancels any running move and its repeat mode.
		this.moveMode = -1;
		this.moveFrames = 0;
		this.moveRemaining = 0;
	}

	public void tweenTint(int tintStart, int tintTarget, int duration) {
		this.tintStart = tintStart;
		this.tint = tintStart;
		this.tintTarget = tintTarget;
		this.tintDuration = duration;
		this.tintRemaining = duration;
		// Integer division truncates the step: 255 to 0 over 100 ticks steps by -2 and reaches 55,
		// and only the snap at the end sets 0. A duration of 0 throws ArithmeticException.
		this.tintStep = ((this.tintTarget - this.tint) / this.tintDuration);
	}

	public void moveTo(int targetX, int targetY, int originX, int originY, int frames) {
		this.originX = originX;
		this.originY = originY;
		this.currentX = originX;
		this.currentY = originY;
		this.targetX = targetX;
		this.targetY = targetY;
		this.moveFrames = frames;
		this.moveRemaining = frames;
		// With frames of 0 the steps are not finite, but moveRemaining is 0 so they are never
		// applied and the sprite stays at the origin.
		this.stepX = ((this.targetX - this.currentX) / this.moveRemaining);
		this.stepY = ((this.targetY - this.currentY) / this.moveRemaining);
	}

	public void moveToWithMode(int targetX, int targetY, int originX, int originY, int frames, int mode) {
		moveTo(targetX, targetY, originX, originY, frames);
		setMoveMode(mode);
	}

	public void render(Canvas2D g) {
		if (this.playing) {
			renderAt(g, this.currentX, this.currentY);
			// Each render draws first and then advances one tick, so the drawn state lags the
			// update by one tick.
			update();
		}
	}

	public void renderAt(Canvas2D g, float x, float y) {
		renderWithFlags(g, x, y, this.defaultFlip, this.defaultDrawFlags);
	}

	public void renderWithFlags(Canvas2D g, float x, float y, boolean mirrored, int manipulation) {
		renderFramesWithFlags(g, this.frames, x, y, mirrored, manipulation);
	}

	public void renderFrames(Canvas2D g, SpriteImage[] frames, float x, float y) {
		renderFramesWithFlags(g, frames, x, y, this.defaultFlip, this.defaultDrawFlags);
	}

	public void renderFramesWithFlags(Canvas2D g, SpriteImage[] frames, float x, float y, boolean mirrored, int manipulation) {
		if (this.playing) {
			// Called on every draw, so the shake countdown keeps running and the direction keeps
			// flipping even while shaking is disabled.
			int shakeOffset = nextShakeOffset();
			int flipFlag = mirrored ? 2 : 0;
			// Opacity is reset to 255 afterwards so that tint does not leak into later drawing on
			// the same canvas.
			if (this.tint != 255) {
				g.setOpacity(this.tint);
			}
			drawRegion(g, frames[this.frameIndex], 0, 0, frames[this.frameIndex].getWidth(),
					frames[this.frameIndex].getHeight(), x, y + shakeOffset, manipulation, flipFlag, this.alpha, this.angle);
			if (this.tint != 255) {
				g.setOpacity(255);
			}
		}
	}

	public void setMoveListener(AnimationListener listener) {
		this.moveListener = listener;
	}

	/**
	 * Restarts frame playback only. Running tweens and moves are left as they are.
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

	public void setMoveMode(int mode) {
		this.moveMode = mode;
		switch (this.moveMode) {
		case 0:
			// Mode 0 adds one tick to each leg. The extra tick's step is overwritten by the snap
			// to the target, so the sprite rests one tick at each end.
			this.moveRemaining = (this.moveFrames + 1);
			break;
		}
	}

	public int getX() {
		// The cast truncates toward zero.
		return (int) this.currentX;
	}

	public void setAlphaMode(int mode) {
		this.alphaMode = mode;
	}

	public int getY() {
		return (int) this.currentY;
	}

	public void setAngleMode(int mode) {
		this.angleMode = mode;
	}

	public float getAlpha() {
		return this.alpha;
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
		// With interval 1 and amplitude 3 the offsets alternate +3, -3, +3 and so on.
		this.shakeCountdown -= 1;
		if (this.shakeCountdown <= 0) {
			this.shakeCountdown = this.shakeInterval;
			this.shakeDirection = this.shakeDirection ? false : true;
		}
		return offset;
	}

	public void dispose() {
		this.image = null;
		this.frames = null;
	}
	
	
}
