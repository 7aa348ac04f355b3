package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

/**
 * Front-surface flip (the back page, at the last page) with false as the final argument. It is
 * built only when FLIP_BACK_PAGE is in getAllFlags.
 */
class BackPageFlipState extends TextAction {
    final PageFlipController outer;

    BackPageFlipState(PageFlipController pageFlipController, int mask, String name) {
        super(pageFlipController, mask, name);
        this.outer = pageFlipController;
    }

    @Override
    public void onTrigger(TapHoldGesture tapHoldGesture) {
        this.outer.getBookSurface().startBackFlip(this.outer.getFrontSurface(), tapHoldGesture, false);
    }
}
