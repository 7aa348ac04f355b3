/*
 * Background task that stores a new page: call delegates to runTask, which passes the book held by
 * BookTask to the store's addPage and returns null.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.model.Page;
import com.renreria.bamboopaperforsamsung.pagecache.BookTask;

class AddPageTask extends BookTask
{
	final AddPageListener owner;

	AddPageTask(final AddPageListener owner, final Page page, final BambooPaperForSamsungActivity activity)
	{
		super(page, activity);
		this.owner = owner;
	}

	public Void runTask()
	{
		this.store.addPage(this.book);
		return null;
	}

	@Override
	public Object call()
	{
		return this.runTask();
	}
}
