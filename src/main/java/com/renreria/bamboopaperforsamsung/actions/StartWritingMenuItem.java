/*
 * A menu entry that makes the fragment's zoom-in action its active state, then fires it.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.menu.MenuItem;

/**
 * "Start writing": zooms into the current page.
 */
class StartWritingMenuItem extends MenuItem
{
	final ReadFragment fragment;

	StartWritingMenuItem(final ReadFragment fragment, final String label)
	{
		super(label);
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		this.fragment.setState(this.fragment.zoomInAction);
		// A menu choice has no gesture, so null is passed; ZoomInAction.onTrigger never reads it.
		this.fragment.zoomInAction.onTrigger(null);
	}
}
