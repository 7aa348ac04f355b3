/*
 * Runnable that applies a fixed scale to the controller's overlay view and then schedules the
 * overlay to hide.
 */
package com.renreria.bamboopaperforsamsung.actions;

class ScaleRunnable implements Runnable {
	private final float scale;
	final PageController owner;

	ScaleRunnable(PageController controller, float scale) {
		this.owner = controller;
		this.scale = scale;
	}

	@Override
	public void run() {
		this.owner.overlayView.setScale(this.scale);
		this.owner.scheduleOverlayHide();
	}
}
