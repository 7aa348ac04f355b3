package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.NoOpGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

/**
 * Every tap-hold phase closes the tool picker.
 */
class PickerClosingListener extends NoOpGestureListener {
	final PageController owner;

	PickerClosingListener(PageController controller) {
		this.owner = controller;
	}

	@Override
	public boolean onDown(TapHoldGesture g) {
		this.owner.closeToolPicker();
		return true;
	}

	@Override
	public boolean onMove(TapHoldGesture g) {
		this.owner.closeToolPicker();
		return true;
	}

	@Override
	public boolean onUp(TapHoldGesture g) {
		this.owner.closeToolPicker();
		return true;
	}

	@Override
	public boolean onLongPress(TapHoldGesture g) {
		this.owner.closeToolPicker();
		// Long press returns false, unlike the other phases, so it stays unhandled.
		return false;
	}
}
