/*
 * Notifies the owner when the delete dialog is dismissed some other way, such as a touch outside,
 * then detaches itself from that dialog.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.content.DialogInterface;

class DeleteDismissListener implements DialogInterface.OnDismissListener
{
	final DeletePageListener owner;

	DeleteDismissListener(final DeletePageListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onDismiss(final DialogInterface di)
	{
		this.owner.notifyListener();
		DeletePageListener.clearDismissListener(this.owner, di);
	}
}
