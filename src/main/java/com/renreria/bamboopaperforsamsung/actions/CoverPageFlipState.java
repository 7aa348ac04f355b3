package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

/**
 * Flips the back surface (the cover, at the first page) in, with false as the final argument. It
 * is built only when FLIP_BACK_COVER is in getAllFlags.
 */
class CoverPageFlipState extends TextAction {
    final PageFlipController outer;

    CoverPageFlipState(PageFlipController pageFlipController, int mask, String name) {
        super(pageFlipController, mask, name);
        this.outer = pageFlipController;
    }

    @Override
    public void onTrigger(TapHoldGesture tapHoldGesture) {
        this.outer.getBookSurface().startFlip(this.outer.getBackSurface(), tapHoldGesture, false);
    }
}
