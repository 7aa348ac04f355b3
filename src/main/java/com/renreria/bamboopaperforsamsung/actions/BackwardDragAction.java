/*
 * Starts a backward page drag: it signals that a page change is starting, drags the back surface
 * with the gesture, then steps to the previous page.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class BackwardDragAction extends MaskedAction {
	BackwardDragAction(PageFlipController bookMechanics, int actionMask) {
		super(bookMechanics, actionMask);
	}
	@Override
	public void onTrigger(TapHoldGesture g) {
		owner.onPageStart();
		owner.getBookSurface().dragBackward(owner.getBackSurface(), g);
		owner.previousPage();
	}
}
