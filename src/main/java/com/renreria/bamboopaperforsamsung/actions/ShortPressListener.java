/*
 * Tap listener that closes the tool picker if it is open and otherwise restores the previously
 * selected tool; cancellation does nothing.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapGesture;
import com.renreria.bamboopaperforsamsung.gesture.TapGestureListener;

class ShortPressListener implements TapGestureListener {
	final PageController owner;

	ShortPressListener(PageController controller) {
		owner = controller;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public boolean onTap(TapGesture g) {
		if (owner.toolPickerOpen)
			owner.closeToolPicker();
		else {
			owner.restorePreviousTool();
		}
		// Every tap is reported handled, whichever branch ran.
		return true;
	}
}
