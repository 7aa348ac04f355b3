/*
 * Starts a flip of the front surface on the book surface, passing true, when a tap-hold gesture
 * triggers it; it is built instead of CoverPageFlipState when FLIP_BACK_COVER is absent from
 * getAllFlags.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class CoverPageDragState extends MaskedAction {
    final PageFlipController outer;

    CoverPageDragState(PageFlipController pageFlipController, int mask) {
        super(pageFlipController, mask);
        this.outer = pageFlipController;
    }

    @Override
    public void onTrigger(TapHoldGesture tapHoldGesture) {
        this.outer.getBookSurface().startFlip(this.outer.getFrontSurface(), tapHoldGesture, true);
    }
}
