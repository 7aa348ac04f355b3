/*
 * Handles the delete dialog's cancel button. The dismiss listener is detached before cancel, so
 * notifyListener runs once here and not again from the dismiss.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener
{
	final DeletePageListener owner;

	CancelDeleteListener(final DeletePageListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		DeletePageListener.clearDismissListener(this.owner, dialog);
		dialog.cancel();
		this.owner.notifyListener();
	}
}
