/*
 * Handles the delete dialog's confirm button. It detaches the dismiss listener so the close won't
 * notify, makes deletePageAction the active state and triggers it, then hides the page overlay and
 * closes the dialog.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
	final DeletePageListener owner;

	ConfirmDeleteListener(final DeletePageListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		DeletePageListener.clearDismissListener(this.owner, dialog);

		this.owner.fragment.setState(this.owner.fragment.deletePageAction);
		this.owner.fragment.deletePageAction.onTrigger(null);

		this.owner.fragment.hideOverlay();
		dialog.cancel();
	}
}
