package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.BaseMode;
import com.renreria.bamboopaperforsamsung.gesture.ScaleGesture;

class PanGestureListener extends PinchZoomGestureListener {
	private boolean panning;
	final PageController owner;

	PanGestureListener(PageController controller, BaseMode mode,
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
	public boolean onDragBegin(ScaleGesture g) {
		// panning still holds the value from the last onDrag, because only onDrag sets it.
		if (this.panning) {
			super.onDragBegin(g);
		} else {
			this.owner.closeToolPicker();
		}
		return true;
	}

	@Override
	public boolean onDrag(ScaleGesture g) {
		// cancelActiveState runs first on every drag; if it returns true, && skips super.onDrag
		// and panning becomes false.
		this.panning = (!cancelActiveState() && super.onDrag(g));
		return true;
	}

	@Override
	public boolean onDragEnd(ScaleGesture g) {
		if (this.panning) {
			super.onDragEnd(g);
			this.owner.setState(null);
		}
		return true;
	}

	@Override
	public boolean onFlingBegin(ScaleGesture g) {
		// The state is cleared on fling only when the current flag equals toolFlags.
		if (this.owner.getCurrentFlag() == PageController.toolFlags) {
			this.owner.setState(null);
		}
		return true;
	}

	@Override
	public boolean onFling(ScaleGesture g) {
		if (this.panning) {
			super.onFling(g);
		}
		return true;
	}

	@Override
	public boolean onFlingEnd(ScaleGesture g) {
		if (this.panning) {
			super.onFlingEnd(g);
		} else {
			this.owner.closeToolPicker();
		}
		return true;
	}
}
