/*
 * Options menu of the read fragment: each change of its showing state makes the fragment recompute
 * its flags through updateFlags.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.content.Context;

import com.renreria.bamboopaperforsamsung.menu.OptionsDialog;

/**
 * Read mode options menu.
 */
class ReadMenuDialog extends OptionsDialog
{
	final ReadFragment fragment;

	ReadMenuDialog(final ReadFragment fragment, final Context context)
	{
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onShowingChanged()
	{
		this.fragment.updateFlags();
	}
}
