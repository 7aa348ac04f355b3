/*
 * Opens the URL held in the icon's content description, through the owner's activity.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;
import android.widget.ImageView;

class ShareClickListener implements View.OnClickListener
{
	final BackPageState owner;

	private final ImageView icon;

	ShareClickListener(final BackPageState owner, final ImageView icon)
	{
		this.owner = owner;
		this.icon = icon;
	}

	@Override
	public void onClick(final View arg0)
	{
		this.owner.getActivity().openUrl(this.icon.getContentDescription().toString());
	}
}
