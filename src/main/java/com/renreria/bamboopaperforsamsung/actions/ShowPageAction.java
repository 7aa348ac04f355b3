/*
 * A masked action that, when triggered, drags the book surface forward with the fragment's front
 * surface, then moves the fragment on a page.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

/**
 * Shows the next page by a drag, like ForwardDragAction.
 */
class ShowPageAction extends MaskedAction
{
	final ReadFragment fragment;

	ShowPageAction(final ReadFragment fragment, final PageFlipController controller, final int mask)
	{
		super(controller, mask);
		this.fragment = fragment;
	}

	@Override
	public void onTrigger(final TapHoldGesture gesture)
	{
		this.fragment.onPageStart();
		// The front surface is read before nextPage runs, so the drag starts from the page shown
		// when the action was triggered.
		this.fragment.getBookSurface().dragForward(this.fragment.getFrontSurface(), gesture);
		this.fragment.nextPage();
	}
}
