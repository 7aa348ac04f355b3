package com.renreria.bamboopaperforsamsung.actions;

import android.graphics.Bitmap;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.share.ProgressShareDialog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Share dialog whose background job writes the current page, composed with its paper and the logo,
 * as a JPEG into the app's external files folder, where the app that receives the file:// uri can
 * read it.
 */
class PageExportDialog extends ProgressShareDialog
{
	final ReadFragment fragment;

	PageExportDialog(final ReadFragment fragment)
	{
		super(fragment.getActivity());
		this.fragment = fragment;
		this.title = fragment.getResources().getString(R.string.share_title);
		this.progressTitle = fragment.getResources().getString(R.string.share_progress_title);
		this.namesResId = R.array.share_target_names;
		this.packagesResId = R.array.share_target_packages;
		this.filePath = fragment.getActivity().getExternalFilesDir(null).getAbsolutePath() + "/";
		this.fileName = "page.jpg";
	}

	@Override
	public boolean runInBackground()
	{
		final Bitmap content = this.getActivity().getPageCache().getBitmap(this.fragment.getCurrentPageModel().getUri());
		final Bitmap page = ReadFragment.composeExportPage(this.fragment, content, false, true, true);
		try
		{
			final FileOutputStream out = new FileOutputStream(this.filePath + this.fileName);
			try
			{
				return page.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			finally
			{
				out.close();
			}
		}
		catch (final IOException e)
		{
			return false;
		}
	}
}
