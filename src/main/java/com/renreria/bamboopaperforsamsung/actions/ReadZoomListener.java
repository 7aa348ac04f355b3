package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.BaseMode;
import com.renreria.bamboopaperforsamsung.gesture.ScaleGesture;

/**
 * Pinching inward triggers the cover zoom; spreading outward drives the page flipper.
 */
class ReadZoomListener extends PinchZoomGestureListener
{
	/**
	 * Once this is set, every callback reports handled without forwarding. Only a spreading drag
	 * with the flipper enabled clears it.
	 */
	private boolean pendingFlip;

	private float lastScale;

	final ReadFragment fragment;

	ReadZoomListener(final ReadFragment fragment, final BaseMode context, final float threshold, final float limit)
	{
		super(context, threshold, limit);
		this.fragment = fragment;
	}

	@Override
	public boolean onDragBegin(final ScaleGesture evt)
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
			handled = super.onDragBegin(evt);
		}
		return handled;
	}

	@Override
	public boolean onDrag(final ScaleGesture evt)
	{
		boolean handled;

		if (evt.isSpanDecreasing())
		{
			if (this.fragment.coverPageAction.isEnabled())
			{
				this.fragment.setState(this.fragment.coverPageAction);
				this.fragment.coverPageAction.onTrigger(null);

				this.pendingFlip = true;

				// The listener detaches itself and all gestures are cleared, so the rest of this
				// pinch does nothing here.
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
			if (!this.fragment.pageFlipper.isEnabled())
			{
				handled = false;
				this.pendingFlip = true;
			}
			else
			{
				this.fragment.setState(this.fragment.pageFlipper);
				this.pendingFlip = false;

				this.fragment.hideControls();
				// Each spreading drag starts its scale comparison from 1.0.
				this.lastScale = 1.0f;

				handled = super.onDrag(evt);
			}
		}
		return handled;
	}

	@Override
	public boolean onDragEnd(final ScaleGesture evt)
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
			handled = super.onDragEnd(evt);
		}
		return handled;
	}

	@Override
	public boolean onFlingBegin(final ScaleGesture evt)
	{
		boolean handled;
		if (this.pendingFlip)
		{
			handled = true;
		}
		else
		{
			this.fragment.setState(null);
			handled = super.onFlingBegin(evt);
		}
		return handled;
	}

	@Override
	public boolean onFling(final ScaleGesture evt)
	{
		boolean handled;
		if (this.pendingFlip)
		{
			handled = true;
		}
		else
		{
			handled = super.onFling(evt);

			// While the scale is growing, above 1 the fade-out starts, and above 1.05 it jumps to
			// its end. For example, 1.02 starts the fade and 1.08 finishes it. Shrinking below 1
			// brings the controls back.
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
	public boolean onFlingEnd(final ScaleGesture evt)
	{
		boolean handled;
		if (this.pendingFlip)
		{
			handled = true;
		}
		else
		{
			this.fragment.setState(null);
			handled = super.onFlingEnd(evt);
		}
		return handled;
	}
}
