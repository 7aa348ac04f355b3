package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

/**
 * Share button of the reading mode: shows the share-target list while the current page is
 * exported in the background.
 */
class ExportClickListener extends ViewAction
{
	final ReadFragment fragment;

	private PageExportDialog dialog;

	ExportClickListener(final ReadFragment fragment, final PageFlipController controller, final int flag,
			final int id)
	{
		super(controller, flag, id);
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view)
	{
		if (this.dialog == null)
		{
			this.dialog = new PageExportDialog(this.fragment);
		}
		// The message names the page, so it is taken at every click.
		this.dialog.progressMessage = this.fragment.getExportProgressText();
		this.dialog.showDialog();
		this.notifyListener();
	}

	@Override
	public void release()
	{
		if (this.dialog != null)
		{
			this.dialog.release();
			this.dialog = null;
		}
	}
}
