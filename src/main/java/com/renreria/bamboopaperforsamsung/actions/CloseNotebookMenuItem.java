package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.menu.MenuItem;

/**
 * "Close notebook": closes the book to the cover, as the back key does.
 */
class CloseNotebookMenuItem extends MenuItem
{
	final ReadFragment fragment;

	CloseNotebookMenuItem(final ReadFragment fragment, final String label)
	{
		super(label);
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		this.fragment.onBackKey(false);
	}
}
