package com.renreria.bamboopaperforsamsung.actions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends a button fade-out: it removes itself, then hides the controls at once.
 */
class FinishAnimationListener extends AnimatorListenerAdapter
{
	final ReadFragment fragment;

	FinishAnimationListener(final ReadFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(final Animator animation)
	{
		animation.removeListener(this);
		ReadFragment.hideControlsImmediately(this.fragment);
	}
}
