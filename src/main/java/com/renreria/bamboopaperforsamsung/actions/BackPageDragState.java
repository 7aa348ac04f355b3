/*
 * Starts a back flip of the back surface on the book surface, passing true, when a tap-hold
 * gesture triggers it; it is built only when FLIP_BACK_PAGE is absent from getAllFlags.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class BackPageDragState extends MaskedAction {
    final PageFlipController outer;

    BackPageDragState(PageFlipController pageFlipController, int mask) {
        super(pageFlipController, mask);
        this.outer = pageFlipController;
    }

    @Override
    public void onTrigger(TapHoldGesture tapHoldGesture) {
        this.outer.getBookSurface().startBackFlip(this.outer.getBackSurface(), tapHoldGesture, true);
    }
}
