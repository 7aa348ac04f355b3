/*
 * Context-gesture callback that closes the page controller's tool picker whenever a multi-touch
 * context gesture fires; cancellation does nothing.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.ContextGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.MultiTouchDetector;

class ContextPickerClosingListener implements ContextGestureListener {
	final PageController owner;

	ContextPickerClosingListener(PageController controller) {
		this.owner = controller;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public boolean onContext(MultiTouchDetector detector) {
		this.owner.closeToolPicker();
		// Returning true reports the context gesture as handled.
		return true;
	}
}
