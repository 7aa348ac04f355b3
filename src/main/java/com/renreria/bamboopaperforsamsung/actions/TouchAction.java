package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.motion2.GeometryUtil;
import com.renreria.bamboopaperforsamsung.views.PageInfo;

/**
 * Drives a book-surface flip through the begin, update, end and cancel of a tap-hold gesture.
 */
public abstract class TouchAction extends GestureRegion {

    final PageFlipController owner6;

    public TouchAction(PageFlipController owner, int mask, int mode) {
        super(owner, mask, mode);
        this.owner6 = owner;
    }

    @Override
    public void onBegin(TapHoldGesture gesture) {
        // onPageStart is called before the flip begins.
        owner6.onPageStart();
        // Mode 1 begins a backward flip. Any other value begins forward.
        if (mode == 1)
            owner6.getBookSurface().beginBackward(createView(), gesture);
        else
            owner6.getBookSurface().beginForward(createView(), gesture);
    }

    abstract protected PageInfo createView();

    @Override
    public void onUpdate(TapHoldGesture gesture) {
        owner6.getBookSurface().updateFlip(mode, gesture);
    }

    @Override
    public void onEnd(TapHoldGesture gesture) {
        owner6.getBookSurface().endFlip(gesture);
    }

    @Override
    public void onCancel(TapHoldGesture holdGesture) {
        // Cancel does not end the flip. It updates it in the opposite mode.
        owner6.getBookSurface().updateFlip(GeometryUtil.opposite(mode), holdGesture);
    }
}
