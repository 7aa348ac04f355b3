package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.BaseMode;
import com.renreria.bamboopaperforsamsung.gesture.PinchGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.ScaleGesture;

/**
 * Follows a pinch between two scale limits, then animates the book surface to the limit the pinch
 * is nearer to, or to the one a quick pinch points at. The surface reports the end through the
 * mode's scale animation listener.
 */
class PinchZoomGestureListener implements PinchGestureListener {
	private final BaseMode mode;
	private final float fromScale;
	private final float toScale;
	private float startSpan;
	private float scale;
	private boolean active;

	PinchZoomGestureListener(BaseMode mode, float fromScale, float toScale) {
		this.mode = mode;
		this.fromScale = fromScale;
		this.toScale = toScale;
		this.scale = fromScale;
	}

	/**
	 * The scale the pinch has reached so far.
	 */
	float getStartScale() {
		return scale;
	}

	private void finish(float target) {
		if (active) {
			active = false;
			scale = target;
			mode.getActivity().getBookSurface().setScale(target);
		}
	}

	@Override
	public void onCancel() {
		finish(fromScale);
	}

	/**
	 * The pinch starts: the mode's other gestures are detached until the scale animation ends.
	 */
	@Override
	public boolean onPinchStart(ScaleGesture g) {
		active = true;
		startSpan = g.getCurrentSpan();
		scale = fromScale;
		mode.releaseGestures(this);
		return true;
	}

	@Override
	public boolean onPinch(ScaleGesture g) {
		if (active && startSpan > 0) {
			float s = fromScale * g.getCurrentSpan() / startSpan;
			scale = Math.max(Math.min(s, Math.max(fromScale, toScale)), Math.min(fromScale, toScale));
		}
		return true;
	}

	/**
	 * A quick spread: the larger limit.
	 */
	@Override
	public boolean onSpreadFling(ScaleGesture g) {
		finish(Math.max(fromScale, toScale));
		return true;
	}

	/**
	 * A quick pinch: the smaller limit.
	 */
	@Override
	public boolean onShrinkFling(ScaleGesture g) {
		finish(Math.min(fromScale, toScale));
		return true;
	}

	@Override
	public boolean onPinchRelease(ScaleGesture g) {
		return onPinchEnd(g);
	}

	/**
	 * A slow release goes to the limit nearer to the reached scale.
	 */
	@Override
	public boolean onPinchEnd(ScaleGesture g) {
		finish(Math.abs(scale - fromScale) * 2 >= Math.abs(toScale - fromScale) ? toScale : fromScale);
		return true;
	}
}
