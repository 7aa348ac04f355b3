/*
 * Adds a page from the read view's add-page button. onClick creates the page, updates the book
 * surface's page count, drops the new front surface onto it and moves to the next page. When tick
 * runs, it hands storage to a background AddPageTask and switches the fragment to the zoom-in
 * state.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

class AddPageListener extends BaseFlipAction
{
	final ReadFragment fragment;

	AddPageListener(final ReadFragment fragment, final PageFlipController controller, final int mask,
			final int id)
	{
		super(controller, mask, id);
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View arg0)
	{
		this.fragment.addNewPage();

		this.fragment.getBookSurface().setPageCount(this.fragment.getPageCount());
		// getFrontSurface is read after addNewPage, so the current page is no longer the last one
		// and the page after it is rendered.
		this.fragment.getBookSurface().dropPage(this.fragment.getFrontSurface(), this.fragment.getTargetWidth(),
				this.fragment.getTargetHeight());

		this.fragment.nextPage();
	}

	@Override
	public void tick()
	{
		super.tick();

		// The new page is stored by a background task, while the zoom-in action becomes the
		// active state.
		this.fragment.getActivity().submitTask(new AddPageTask(this, null, this.fragment.getActivity()));

		this.fragment.setState(this.fragment.zoomInAction);
		this.fragment.getActivity().runOnUiThread(new ViewRefreshRunnable(this));
	}
}
