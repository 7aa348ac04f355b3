package com.renreria.bamboopaperforsamsung.actions;

/**
 * Posted after a page is added: zooms into the new page for writing.
 */
class ViewRefreshRunnable implements Runnable
{
	final AddPageListener owner;

	ViewRefreshRunnable(final AddPageListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		this.owner.fragment.zoomInAction.onTrigger(null);
	}
}
