/*
 * Runnable that takes the overlay view down: it hides the overlay if it is showing, then removes
 * it from the activity's window manager if it is still showing.
 */
package com.renreria.bamboopaperforsamsung.actions;

class RemoveViewTask implements Runnable {
	final UiThreadTask owner;

	RemoveViewTask(UiThreadTask task) {
		owner = task;
	}

	@Override
	public void run() {
		// When the overlay is not showing, neither hide nor removal is attempted.
		if (this.owner.owner.isOverlayShowing()) {
			this.owner.owner.overlayView.hide();
			// hiding may already have detached the overlay
			if (this.owner.owner.isOverlayShowing()) {
				this.owner.owner.getActivity().getWindowManager().removeView(this.owner.owner.overlayView);
			}
		}
	}
}
