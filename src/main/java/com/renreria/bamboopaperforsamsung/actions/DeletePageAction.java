package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.model.Book;
import com.renreria.bamboopaperforsamsung.model.Page;
import com.renreria.bamboopaperforsamsung.pagecache.BookTask;

/**
 * Deletes the current page from the book, the store and the surface. The page after it becomes
 * current, or the one before it when the last page was deleted. The surface reports the end of
 * its delete animation through onPageDeleted.
 */
class DeletePageAction extends MaskedAction
{
	final ReadFragment fragment;

	DeletePageAction(final ReadFragment fragment, final PageFlipController controller, final int mask)
	{
		super(controller, mask);
		this.fragment = fragment;
	}

	@Override
	public void onTrigger(final TapHoldGesture gesture)
	{
		final Book book = this.fragment.getBook();
		final int index = this.fragment.getCurrentPage();
		final Page page = book.removePage(index);
		this.fragment.goToPage(Math.min(index, book.getPageCount() - 1));
		this.fragment.getActivity().submitTask(new BookTask(page, this.fragment.getActivity())
		{
			@Override
			public Object call()
			{
				this.store.deletePage(this.book, this.page, index);
				return null;
			}
		});
		this.fragment.getBookSurface().setPageCount(this.fragment.getPageCount());
		this.fragment.getBookSurface().deletePage(this.fragment.createView());
	}
}
