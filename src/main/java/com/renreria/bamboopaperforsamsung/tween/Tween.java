package com.renreria.bamboopaperforsamsung.tween;

import app.math.geometry.Line;
import app.math.geometry.MutablePoint;
import com.renreria.bamboopaperforsamsung.scheduler.CallbackScheduler;
import com.renreria.bamboopaperforsamsung.scheduler.ScheduledCallback;

/**
 * A time-based scalar animation from start to end. When acceleration is zero, it follows a line
 * over duration; otherwise it follows a quadratic whose duration is solved from velocity,
 * acceleration and distance. start() schedules a callback at the end time. When the callback
 * fires, run resets the tween and reports TWEEN_COMPLETE with the end value.
 */
public class Tween implements ScheduledCallback {

	private long startTime;
	/**
	 * The duration is in milliseconds, matching the System.currentTimeMillis clock and the
	 * scheduled delay.
	 */
	protected long duration = 2000;

	/**
	 * Because pausedAt holds now minus startTime, the elapsed time begins at the startTime offset.
	 */
	private long elapsed() {
		return now() - pausedAt;
	}

	private long now() {
		return System.currentTimeMillis();
	}

	private long pausedAt = 0;
	private boolean running = false;
	protected Interpolator interpolator;
	protected float acceleration = 0f;
	protected float velocity;
	private float start;
	private float end;

	private float distance() {
		return end - start;
	}

	private TweenListener listener;
	private int animationId;

	public Tween() {

	}

	/**
	 * This is an offset into the tween in milliseconds, and start() also requires it to be below
	 * duration.
	 */
	public void setStartTime(long startTime) {
		if (startTime < 0) throw new RuntimeException("Time cannot be negative");
		this.startTime = startTime;
	}

	public void setListener(TweenListener listener) {
		this.listener = listener;
	}

	public void setStart(float start) {
		this.start = start;
	}

	/**
	 * Zeroing acceleration here means an accelerated tween must call setAcceleration after
	 * setDuration.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
		this.acceleration = 0;
	}

	public float getDistance() {
		return distance();
	}

	public void setEnd(float end) {
		this.end = end;
	}

	public void start() {
		// A second start while running is ignored.
		if (running) return;

		if (acceleration != 0) {
			if (Float.isNaN(velocity)) {
				throw new RuntimeException();
			}
			final float d = end - start;
			final float originalDistance = getDistance();
			float v = velocity;
			float a = acceleration;
			// Rescales when the scalar range differs from the path length. For a FlipPathTween
			// with radius 100 over 0..pi, d = pi and the distance is 100pi, so v and a are scaled
			// by 0.01 into radians. A plain Tween with end below start has |d| ≠ d but a ratio of
			// 1.
			if (Math.abs(d) != originalDistance) {
				final float ratio = Math.abs(d / originalDistance);
				v *= ratio;
				a *= ratio;
			}

			final QuadraticInterpolator quad;
			if (interpolator instanceof QuadraticInterpolator) {
				quad = (QuadraticInterpolator) interpolator;
			} else {
				quad = new QuadraticInterpolator();
			}

			// The value is start + direction·(v·t + a·t²/2), with t in milliseconds.
			final float direction = start < end ? 1 : -1;
			quad.setCoefficients(0.5f * a * direction, direction * v, start);
			// The duration below is the positive root of a/2·t² + v·t − |d| = 0. For example, v =
			// 0.5, a = 0.001, |d| = 300 gives (−0.5 + 0.922)/0.001 ≈ 422 ms.
			this.interpolator = quad;

			// distance = v*t + a*t^2/2
			// 0 = t^2*a/2 + v*t - d

			duration = (long) ((-v + (float) Math.sqrt(v * v + 2 * a * Math.abs(d))) / a);
		} else {
			final Line p;
			if (interpolator == null) {
				p = new Line();
			} else if (interpolator instanceof Line) {
				p = (Line) interpolator;
			} else {
				p = new Line();
			}

			// This is the line from (0, start) to (duration, end). For example, start 0, end 100
			// and duration 2000 gives 25 at 500 ms.
			Line.fromPoints(new MutablePoint(0, start), new MutablePoint(duration, end), p);
			interpolator = p;
		}

		if (startTime >= duration) {
			throw new RuntimeException("Cannot start tween from required position - too big");
		}
		this.pausedAt = now() - startTime;
		// The callback fires after the remaining time, and its id is kept for pause().
		animationId = CallbackScheduler.schedule(this, duration - startTime);
		running = true;
	}

	public void setVelocity(float v) {
		velocity = v;
	}

	public void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}

	public float getStart() {
		return start;
	}

	public float getEnd() {
		return end;
	}

	/**
	 * The interpolator is built by start(), and elapsed time is not clamped to duration.
	 */
	public float getCurrent() {
		return interpolator.interpolate(elapsed());
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Only acts while running, passing the stored id to the scheduler.
	 */
	protected void pause() {
		if (running) CallbackScheduler.cancelOrRunSoon(animationId, true);
	}

	/**
	 * Clears the state so the next start begins at time zero. The listener must have been set,
	 * since it is dereferenced here.
	 */
	protected void reset() {
		animationId = 0;
		running = false;
		startTime = 0;
		TweenEvent event = new TweenEvent(this, TweenEvent.TWEEN_COMPLETE, end);
		listener.onUpdate(event);
	}

	@Override
	public void run() {
		reset();
	}
}
