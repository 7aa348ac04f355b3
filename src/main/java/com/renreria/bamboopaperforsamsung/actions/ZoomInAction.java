package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

/**
 * Zooms the page in to the writing scale; the end of the scale animation enters the write mode.
 */
class ZoomInAction extends MaskedAction
{
	final ReadFragment fragment;

	ZoomInAction(final ReadFragment fragment, final PageFlipController controller, final int mask)
	{
		super(controller, mask);
		this.fragment = fragment;
	}

	@Override
	public void onTrigger(final TapHoldGesture gesture)
	{
		this.fragment.hideControls();
		this.fragment.getBookSurface().setScale(1.1627f);
	}
}
