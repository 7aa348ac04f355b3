/*
 * Starts a forward page drag: it signals that a page change is starting, drags the front surface
 * with the gesture, then advances to the next page.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class ForwardDragAction extends MaskedAction {
	ForwardDragAction(PageFlipController bookMechanics, int actionMask) {
		super(bookMechanics, actionMask);
	}
	@Override
	public void onTrigger(TapHoldGesture g) {
		owner.onPageStart();
		
		owner.getBookSurface().dragForward(owner.getFrontSurface(), g);
		owner.nextPage();
	}
}
