/*
 * Overlay action that, when triggered with a tap-hold gesture, flips the book surface from the
 * cover to the back surface that the owning cover state supplies.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class BackPageStateSwitch extends TextAction {
    final CoverState owner;

	BackPageStateSwitch(CoverState owner, PageFlipController controller,
                        int flag, String name) {
		super(controller, flag, name);
        this.owner = owner;
	}

	@Override
	public void onTrigger(TapHoldGesture gesture) {
        owner.getBookSurface().flipTo(owner.getBackSurface(), gesture);
	}
}
