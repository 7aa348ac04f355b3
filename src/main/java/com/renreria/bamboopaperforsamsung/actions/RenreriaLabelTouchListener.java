/*
 * Touch listener on the cover label. When a finger lifts and the back page action is enabled, it
 * switches to that state and drops the back surface at the touch point.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.MotionEvent;
import android.view.View;

class RenreriaLabelTouchListener implements View.OnTouchListener {
    final CoverState owner;

    RenreriaLabelTouchListener(CoverState owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (owner.backPageState.isEnabled()) {
                owner.setState(owner.backPageState);
                owner.getBookSurface().dropPage(owner.getBackSurface(), event.getX(),
                        event.getY());
            }
        }
        // Every event is consumed, including the down, which is what keeps the later up events
        // coming to this listener.
        return true;
    }
}
