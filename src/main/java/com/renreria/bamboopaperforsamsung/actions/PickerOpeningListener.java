/*
 * Swipe callback that opens the page controller's tool picker on any single-pointer swipe and
 * reports it handled; cancelling a swipe does nothing.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.SinglePointerGesture;
import com.renreria.bamboopaperforsamsung.gesture.SwipeGestureListener;

class PickerOpeningListener implements SwipeGestureListener {
	final PageController owner;

	PickerOpeningListener(PageController controller) {
		this.owner = controller;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public boolean onSwipe(SinglePointerGesture gesture) {
		this.owner.openToolPicker();
		return true;
	}
}
