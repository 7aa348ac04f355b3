package com.renreria.bamboopaperforsamsung.actions;

/**
 * Hides the activity's toolbar when the read mode resumes.
 */
class HideToolbarRunnable implements Runnable
{
	final ReadFragment fragment;

	HideToolbarRunnable(final ReadFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		this.fragment.getActivity().setToolbarVisible(false);
	}
}
