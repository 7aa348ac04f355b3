package com.renreria.bamboopaperforsamsung.actions;

/**
 * Applies the enabled state of the delete, add and share buttons on the UI thread.
 */
class ButtonStateUpdater implements Runnable
{
	final ReadFragment fragment;

	boolean firstEnabled;

	boolean secondEnabled;

	boolean thirdEnabled;

	ButtonStateUpdater(final ReadFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		this.fragment.getDeletePageButton().setEnabled(this.firstEnabled);
		this.fragment.getAddPageButton().setEnabled(this.secondEnabled);
		this.fragment.getShareButton().setEnabled(this.thirdEnabled);
	}
}
