package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

/**
 * Shows the overlay buttons while the read mode is showing, and hides them otherwise.
 */
class ButtonsVisibilityRunnable implements Runnable
{
	final ReadFragment fragment;

	ButtonsVisibilityRunnable(final ReadFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		this.fragment.getOverlayButtons().setVisibility(this.fragment.showingTitle ? View.VISIBLE : View.INVISIBLE);
	}
}
