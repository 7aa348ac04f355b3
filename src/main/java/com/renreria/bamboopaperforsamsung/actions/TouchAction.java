/*
 * Page-flip action driving the owner's book surface. Begin starts a backward flip for mode 1 and a
 * forward flip otherwise, using the view from createView. Update and end pass the gesture on to
 * the surface. Cancel updates the flip with the mode mapped through GeometryUtil.opposite.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.motion2.GeometryUtil;
import com.renreria.bamboopaperforsamsung.views.PageInfo;

public abstract class TouchAction extends GestureRegion {


    public TouchAction(PageFlipController owner, int mask, int mode) {
        super(owner, mask, mode);
    }

    @Override
    public void onBegin(TapHoldGesture gesture) {
        // onPageStart runs before createView, so the view is built only after the owner has been
        // notified.
        owner.onPageStart();
        if (mode == 1)
            owner.getBookSurface().beginBackward(createView(), gesture);
        else
            owner.getBookSurface().beginForward(createView(), gesture);
    }

    abstract protected PageInfo createView();

    @Override
    public void onUpdate(TapHoldGesture gesture) {
        owner.getBookSurface().updateFlip(mode, gesture);
    }

    @Override
    public void onEnd(TapHoldGesture gesture) {
        owner.getBookSurface().endFlip(gesture);
    }

    @Override
    public void onCancel(TapHoldGesture holdGesture) {
        owner.getBookSurface().updateFlip(GeometryUtil.opposite(mode), holdGesture);
    }
}
