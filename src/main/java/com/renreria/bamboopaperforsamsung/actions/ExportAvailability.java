package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.share.ShareTargets;

/**
 * Tells whether the device has any share target for an exported page. The count is looked up on
 * first use, because the fragment has no activity when this is built; a negative count means
 * "not looked up yet".
 */
class ExportAvailability
{
	final ReadFragment fragment;

	private int count;

	ExportAvailability(final ReadFragment fragment, final int count)
	{
		this.fragment = fragment;
		this.count = count;
	}

	final boolean hasExportItems()
	{
		if (this.count < 0)
		{
			this.count = new ShareTargets(this.fragment.getActivity(), R.array.share_target_names,
					R.array.share_target_packages, "image/jpeg").getPackages().length;
		}
		return this.count > 0;
	}
}
