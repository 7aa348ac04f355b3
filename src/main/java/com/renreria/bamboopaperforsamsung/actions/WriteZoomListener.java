package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.BaseMode;
import com.renreria.bamboopaperforsamsung.gesture.ScaleGesture;

class WriteZoomListener extends PinchZoomGestureListener {
	private boolean panning;
	final PageController owner;

	WriteZoomListener(PageController controller, BaseMode mode,
			float x, float y) {
		super(mode, x, y);
		this.owner = controller;
	}

	/**
	 * Closes the picker, hides the overlay and dismisses the menu; returns true if any was open or
	 * the page is locked.
	 */
	private boolean cancelActiveState() {
		boolean stateChanged = false;
		if (this.owner.toolPickerOpen) {
			this.owner.closeToolPicker();
			stateChanged = true;
		}

		if (this.owner.isOverlayShowing()) {
			this.owner.hideOverlay();
			stateChanged = true;
		}

		if (this.owner.getPageMenu().dismiss()) {
			stateChanged = true;
		}

		return (stateChanged | this.owner.isLocked());
	}

	@Override
	public boolean onSpreadFling(ScaleGesture g) {
		// panning still holds the value from the last onPinchStart, because only onPinchStart sets it.
		if (this.panning) {
			super.onSpreadFling(g);
		} else {
			this.owner.closeToolPicker();
		}
		return true;
	}

	@Override
	public boolean onPinchStart(ScaleGesture g) {
		// cancelActiveState runs first on every pinch start; if it returns true, && skips super.onPinchStart
		// and panning becomes false.
		this.panning = (!cancelActiveState() && super.onPinchStart(g));
		return true;
	}

	@Override
	public boolean onPinchEnd(ScaleGesture g) {
		if (this.panning) {
			super.onPinchEnd(g);
			this.owner.setState(null);
		}
		return true;
	}

	@Override
	public boolean onPinchRelease(ScaleGesture g) {
		// The state is cleared on a slow release only when the current flag equals toolFlags.
		if (this.owner.getCurrentFlag() == PageController.toolFlags) {
			this.owner.setState(null);
		}
		return true;
	}

	@Override
	public boolean onPinch(ScaleGesture g) {
		if (this.panning) {
			super.onPinch(g);
		}
		return true;
	}

	@Override
	public boolean onShrinkFling(ScaleGesture g) {
		if (this.panning) {
			super.onShrinkFling(g);
		} else {
			this.owner.closeToolPicker();
		}
		return true;
	}
}
