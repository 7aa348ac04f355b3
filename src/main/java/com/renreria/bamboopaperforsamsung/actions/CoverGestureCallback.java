/*
 * Pinch listener that the cover state registers for scale gestures, and only the start of a
 * spreading pinch does anything. When the read state is enabled and the fingers move apart, it
 * switches to the read state and triggers it with no gesture. A null gesture makes the read switch
 * drop the front page rather than flip it. Every other callback returns false.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.PinchGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.ScaleGesture;

class CoverGestureCallback implements PinchGestureListener {
    final CoverState owner;

    CoverGestureCallback(CoverState owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSpreadFling(ScaleGesture gesture) {
        return false;
    }

    @Override
    public boolean onPinchStart(ScaleGesture gesture) {
        boolean consumed = false;
        if (owner.readState.isEnabled() && gesture.isSpanIncreasing()) {
            owner.setState(owner.readState);
            owner.readState.onTrigger(null);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean onPinchEnd(ScaleGesture gesture) {
        return false;
    }

    @Override
    public boolean onPinchRelease(ScaleGesture gesture) {
        return false;
    }

    @Override
    public boolean onPinch(ScaleGesture gesture) {
        return false;
    }

    @Override
    public boolean onShrinkFling(ScaleGesture gesture) {
        return false;
    }

    @Override
    public void onCancel() {

    }
}
