/*
 * Maps each region-filtered gesture callback to a PageFlipController method and returns its
 * result, so the controller decides whether a gesture is consumed. Drag start and move try to
 * start or continue a flip, and a tap tries a tap flip. A hold dispatches the gesture, and ending
 * a hold finishes the flip. A release goes to state handling, and a double tap tries a corner
 * flip.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.RegionFilterListener;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

public class BasicGestureListener extends RegionFilterListener {

    final PageFlipController owner;

    public BasicGestureListener(PageFlipController owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    @Override
    protected boolean onDragStartRegion(TapHoldGesture gesture, int pointerId) {
        return owner.tryStartFlip(gesture, pointerId);
    }

    @Override
    protected boolean onDragMoveRegion(TapHoldGesture gesture, int pointerId) {
        return owner.tryContinueFlip(gesture, pointerId);
    }

    /**
     * A release is handled as a state gesture; finishing a flip is reached only through the
     * hold-end callback.
     */
    @Override
    protected boolean onReleaseRegion(TapHoldGesture gesture, int pointerId) {
        return owner.handleStateGesture(gesture, pointerId);
    }

    @Override
    protected boolean onTapRegion(TapHoldGesture gesture, int pointerId) {
        return owner.tryStartTapFlip(gesture, pointerId);
    }

    @Override
    protected boolean onHoldRegion(TapHoldGesture gesture, int pointerId) {
        return owner.dispatchGesture(gesture, pointerId);
    }

    @Override
    protected boolean onHoldEndRegion(TapHoldGesture gesture, int pointerId) {
        return owner.tryFinishFlip(gesture, pointerId);
    }

    @Override
    protected boolean onHoldMoveRegion(TapHoldGesture gesture, int pointerId) {
        // Hold movement only returns the owner's isFlipping answer; it does not move the page
        // itself.
        return owner.isFlipping(gesture, pointerId);
    }

    @Override
    protected boolean onDoubleTapRegion(TapHoldGesture gesture, int pointerId) {
        return owner.tryStartCorner(gesture, pointerId);
    }

    @Override
    public String toString() {
        // Identifies the listener by its owner's host name.
        return "BasicGestureListener id= " + owner.getHost().getName();
    }
}
