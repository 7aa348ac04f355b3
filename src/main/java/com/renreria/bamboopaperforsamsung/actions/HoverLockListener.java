/*
 * Pen-hover callback that keeps the page controller locked while the pen hovers in range or moves,
 * unlocks it when the hover leaves, and toggles the eraser on a secondary hover.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.MotionEvent;

import com.renreria.bamboopaperforsamsung.gesture.HoverListener;

class HoverLockListener implements HoverListener {
	final PageController owner;

	HoverLockListener(PageController controller) {
		this.owner = controller;
	}

	@Override
	public boolean onTertiaryHover() {
		return false;
	}

	@Override
	public boolean onHoverExit(MotionEvent event) {
		this.owner.setLocked(false);
		return false;
	}

	@Override
	public boolean onSecondaryHover() {
		this.owner.toggleEraser();
		// Only the secondary hover returns true (handled); every other callback here returns
		// false.
		return true;
	}

	@Override
	public boolean onHoverEnter(MotionEvent event) {
		this.owner.setLocked(true);
		return false;
	}

	@Override
	public boolean onHoverMove(MotionEvent event) {
		this.owner.setLocked(true);
		return false;
	}
}
