/*
 * Swipe flip that remembers the region id where it first began. It finishes only when the release
 * lands in that region. Otherwise it cancels and ignores later updates and ends.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

public class SwipeAction extends ViewTouchAction {

    public int anchorRegion;
    private boolean cancelled;

    public SwipeAction(PageFlipController owner, int mask, int mode) {
        super(owner, mask, mode);
        anchorRegion = -1;
        cancelled = false;
    }

    @Override
    public void onBegin(TapHoldGesture gesture) {
        // anchorRegion is set only on the first begin and kept for later gestures, while cancelled
        // is cleared on every begin.
        if (anchorRegion == -1)
            anchorRegion = pointerId;
        cancelled = false;

        super.onBegin(gesture);
    }

    @Override
    public void onUpdate(TapHoldGesture gesture) {
        if (!cancelled)
            super.onCancel(gesture);
    }

    @Override
    public void onEnd(TapHoldGesture gesture) {
        // A release outside the anchor region cancels instead of ending, and the flag makes
        // further ends do nothing until the next begin.
        if (!cancelled)
            if (owner.gestureRegions.releaseRegionContains(anchorRegion, gesture))
                super.onEnd(gesture);
            else {
                onCancel(gesture);
                cancelled = true;
            }
    }
}
