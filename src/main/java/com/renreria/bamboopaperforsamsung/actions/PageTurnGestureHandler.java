/*
 * The gate that dispatchGesture hands to the long-press detector: accepts refreshes the flags,
 * then triggers the first overlay action matching the given mode for kind 8, makes it the current
 * state and refreshes again; with no match, it declines the gesture by returning false.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

import java.util.Iterator;

class PageTurnGestureHandler extends GestureGate {
    final PageFlipController outer;

    PageTurnGestureHandler(PageFlipController outer) {
        super(outer);
        this.outer = outer;
    }

    @Override
    public boolean accepts(TapHoldGesture tapHoldGesture, int mode) {
        this.outer.updateFlags();
        Iterator it = this.outer.overlayStates.iterator();
        while (it.hasNext()) {
            MaskedAction maskedAction = (MaskedAction) it.next();
            if (maskedAction.matches(mode, 8)) {
                maskedAction.onTrigger(tapHoldGesture);
                this.outer.setState(maskedAction);
                this.outer.updateFlags();
                return true;
            }
        }
        return false;
    }
}
