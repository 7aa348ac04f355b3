package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

/**
 * A drag in the middle of the page zooms in to the writing scale, like ZoomInAction.
 */
class ZoomStateAction extends GestureRegion
{
	final ReadFragment fragment;

	ZoomStateAction(final ReadFragment fragment, final PageFlipController controller, final int mask, final int mode)
	{
		super(controller, mask, mode);
		this.fragment = fragment;
	}

	@Override
	public void onBegin(final TapHoldGesture gesture)
	{
		this.fragment.hideControls();
		this.fragment.getBookSurface().setScale(1.1627f);
	}

	@Override
	public void onUpdate(final TapHoldGesture gesture)
	{
	}

	@Override
	public void onEnd(final TapHoldGesture gesture)
	{
	}

	@Override
	public void onCancel(final TapHoldGesture gesture)
	{
	}
}
