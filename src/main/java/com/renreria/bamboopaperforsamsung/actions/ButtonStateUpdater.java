package com.renreria.bamboopaperforsamsung.actions;

/**
 * Applies the enabled state of the delete, add and share buttons on the UI thread.
 */
class ButtonStateUpdater implements Runnable
{
	final ReadFragment fragment;

	boolean deletePageEnabled;

	boolean addPageEnabled;

	boolean shareEnabled;

	ButtonStateUpdater(final ReadFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		this.fragment.getDeletePageButton().setEnabled(this.deletePageEnabled);
		this.fragment.getAddPageButton().setEnabled(this.addPageEnabled);
		this.fragment.getShareButton().setEnabled(this.shareEnabled);
	}
}
