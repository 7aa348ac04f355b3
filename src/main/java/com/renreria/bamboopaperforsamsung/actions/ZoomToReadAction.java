/*
 * Masked action that, when triggered, clears the controller's gestures, resets the book surface
 * view and sets its scale back to 1.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class ZoomToReadAction extends MaskedAction {
	final PageController controller;

	ZoomToReadAction(PageController controller,
			PageFlipController owner, int mask) {
		super(owner, mask);
		this.controller = controller;
	}

	@Override
	public void onTrigger(TapHoldGesture g) {
		this.controller.clearGestures();
		this.controller.getBookSurface().resetView();
		this.controller.getBookSurface().setScale(1.0F);
	}
}
