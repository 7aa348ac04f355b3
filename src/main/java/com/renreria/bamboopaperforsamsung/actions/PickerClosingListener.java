/*
 * Gesture listener that closes the tool picker on a tap, confirmed tap, hold or drag start,
 * overriding only these phases of a no-op base listener.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.NoOpGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class PickerClosingListener extends NoOpGestureListener {
	final PageController owner;

	PickerClosingListener(PageController controller) {
		this.owner = controller;
	}

	@Override
	public boolean onSingleTapConfirmed(TapHoldGesture g) {
		this.owner.closeToolPicker();
		// Tap, confirmed tap and hold all report the gesture handled after closing the picker.
		return true;
	}

	@Override
	public boolean onSingleTap(TapHoldGesture g) {
		this.owner.closeToolPicker();
		return true;
	}

	@Override
	public boolean onHold(TapHoldGesture g) {
		this.owner.closeToolPicker();
		return true;
	}

	@Override
	public boolean onDragStart(TapHoldGesture g) {
		this.owner.closeToolPicker();
		// Drag start returns false, unlike the other phases, so it stays unhandled.
		return false;
	}
}
