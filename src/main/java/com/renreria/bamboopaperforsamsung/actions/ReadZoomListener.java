/*
 * pendingFlip marks a gesture this listener will not zoom. Once onPinchStart sets it, the later
 * callbacks of that gesture return true without acting. lastScale keeps the previous scale, so
 * onPinch can tell growing from shrinking and fade the fragment's buttons to match.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.BaseMode;
import com.renreria.bamboopaperforsamsung.gesture.ScaleGesture;

/**
 * Pinching inward triggers the cover zoom; spreading outward drives the pinch zoom state.
 */
class ReadZoomListener extends PinchZoomGestureListener
{
	private boolean pendingFlip;

	private float lastScale;

	final ReadFragment fragment;

	ReadZoomListener(final ReadFragment fragment, final BaseMode context, final float threshold, final float limit)
	{
		super(context, threshold, limit);
		this.fragment = fragment;
	}

	@Override
	public boolean onSpreadFling(final ScaleGesture evt)
	{
		boolean handled;
		if (this.pendingFlip)
		{
			new RuntimeException().printStackTrace();

			handled = true;
		}
		else
		{
			this.fragment.setState(null);
			handled = super.onSpreadFling(evt);
		}
		return handled;
	}

	@Override
	public boolean onPinchStart(final ScaleGesture evt)
	{
		boolean handled;

		// An inward pinch with the cover enabled starts the close-book action, removes this
		// listener from the event and clears the fragment's gestures. Both inward cases return
		// false.
		if (evt.isSpanDecreasing())
		{
			if (this.fragment.coverPageAction.isEnabled())
			{
				this.fragment.setState(this.fragment.coverPageAction);
				this.fragment.coverPageAction.onTrigger(null);

				this.pendingFlip = true;

				evt.removeListener(this);
				this.fragment.clearGestures();
				handled = false;
			}
			else
			{
				handled = false;
			}
		}
		else
		{
			// With pinch zoom disabled, the rest of the gesture is swallowed. Otherwise the pinch
			// zoom state becomes active, and this is the only place pendingFlip is reset.
			if (!this.fragment.pinchZoomState.isEnabled())
			{
				handled = false;
				this.pendingFlip = true;
			}
			else
			{
				this.fragment.setState(this.fragment.pinchZoomState);
				this.pendingFlip = false;

				this.fragment.hideControls();
				this.lastScale = 1.0f;

				handled = super.onPinchStart(evt);
			}
		}
		return handled;
	}

	@Override
	public boolean onPinchEnd(final ScaleGesture evt)
	{
		boolean handled;
		if (this.pendingFlip)
		{
			new RuntimeException().printStackTrace();

			handled = true;
		}
		else
		{
			this.fragment.setState(null);
			handled = super.onPinchEnd(evt);
		}
		return handled;
	}

	@Override
	public boolean onPinchRelease(final ScaleGesture evt)
	{
		boolean handled;
		if (this.pendingFlip)
		{
			handled = true;
		}
		else
		{
			this.fragment.setState(null);
			handled = super.onPinchRelease(evt);
		}
		return handled;
	}

	@Override
	public boolean onPinch(final ScaleGesture evt)
	{
		boolean handled;
		if (this.pendingFlip)
		{
			handled = true;
		}
		else
		{
			handled = super.onPinch(evt);

			// While the scale grows, the fade starts above 1 and jumps to its end above 1.05.
			// Going from 1.0 to 1.03 starts the fade, and a later step to 1.06 finishes it at
			// once. Shrinking below 1 shows the controls again.
			if (this.getStartScale() > this.lastScale)
			{
				if (this.getStartScale() > 1)
				{
					this.fragment.hideControls();
				}

				if (this.getStartScale() > 1.05f)
				{
					this.fragment.buttonFadeOut.end();
				}
			}

			if (this.getStartScale() < 1 && this.getStartScale() < this.lastScale)
			{
				this.fragment.showControls();
			}

			this.lastScale = this.getStartScale();
		}
		return handled;
	}

	@Override
	public boolean onShrinkFling(final ScaleGesture evt)
	{
		boolean handled;
		if (this.pendingFlip)
		{
			handled = true;
		}
		else
		{
			this.fragment.setState(null);
			handled = super.onShrinkFling(evt);
		}
		return handled;
	}
}
