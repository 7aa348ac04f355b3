package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

/**
 * Closes the book: the cover comes down over the page, then the mode changes to the cover.
 */
class CloseBookAction extends TextAction
{
	final ReadFragment fragment;

	CloseBookAction(final ReadFragment fragment, final PageFlipController controller, final int mask, final String name)
	{
		super(controller, mask, name);
		this.fragment = fragment;
	}

	@Override
	public void onTrigger(final TapHoldGesture gesture)
	{
		this.fragment.hideControls();
		this.fragment.hideOverlay();
		// With a gesture the cover flips with it; with none (back key, pinch, menu) it is shown at
		// the target size.
		if (gesture != null)
		{
			this.fragment.getBookSurface().flipTo(this.fragment.getCoverPageState(), gesture);
		}
		else
		{
			this.fragment.getBookSurface().dropPage(this.fragment.getCoverPageState(), this.fragment.getTargetWidth(),
					this.fragment.getTargetHeight());
		}
	}
}
