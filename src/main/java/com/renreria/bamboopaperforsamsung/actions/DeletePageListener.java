/*
 * Asks for confirmation before the current page is deleted. The two buttons are set once on the
 * fragment's shared dialog builder. Each click sets a fresh message, creates a dialog and attaches
 * the one shared dismiss listener. The cancel and confirm handlers detach that listener through
 * clearDismissListener before closing, so notifyListener runs at most once per dialog.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.util.TextUtil;

class DeletePageListener extends ViewAction
{
	final ReadFragment fragment;

	/**
	 * One instance serves every dialog this listener creates. It is removed from a dialog as soon
	 * as that dialog closes.
	 */
	private DialogInterface.OnDismissListener dismissListener = new DeleteDismissListener(this);

	DeletePageListener(final ReadFragment fragment, final PageFlipController controller, final int mask,
			final int id)
	{
		super(controller, mask, id);
		this.fragment = fragment;
	}

	private void detachDismissListener(final DialogInterface dialog)
	{
		((AlertDialog) dialog).setOnDismissListener(null);
	}

	static void clearDismissListener(final DeletePageListener owner, final DialogInterface dialog)
	{
		owner.detachDismissListener(dialog);
	}

	@Override
	public void onClick(final View arg0)
	{
		// Reads the field instead of calling getDialogBuilder, which would create the builder. The
		// buttons are therefore added only on the first click, and the kept builder retains them
		// afterwards.
		if (this.fragment.dialogBuilder == null)
		{
			this.fragment.getDialogBuilder().setNegativeButton(this.fragment.getResources().getString(R.string.book_delete_cancel),
					new CancelDeleteListener(this));

			this.fragment.getDialogBuilder().setPositiveButton(this.fragment.getResources().getString(R.string.book_delete_confirm),
					new ConfirmDeleteListener(this));
		}

		// The message is the formatted page label, a space, and the number increment gives for the
		// current page.
		final String message = new StringBuilder(String.valueOf(TextUtil.formatLabel(this.fragment.getResources().getString(R.string.page))))
				.append(" ")
				.append(this.fragment.increment(this.fragment.getCurrentPage())).toString();

		this.fragment.getDialogBuilder().setMessage(message);

		final AlertDialog dialog = this.fragment.getDialogBuilder().create();
		dialog.setOnDismissListener(this.dismissListener);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}
}
