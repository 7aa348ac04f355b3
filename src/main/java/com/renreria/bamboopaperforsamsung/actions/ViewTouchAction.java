/*
 * Touch action that takes its flip view from the host's back surface in mode 1 and from the front
 * surface otherwise.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.views.PageInfo;

public class ViewTouchAction extends TouchAction {

    final PageFlipController host;

    public ViewTouchAction(PageFlipController owner, int mask, int mode) {
        super(owner, mask, mode);
        this.host = owner;
    }

    @Override
    protected PageInfo createView() {
        return mode == 1 ? host.getBackSurface() : host.getFrontSurface();
    }

    @Override
    public void onUpdate(TapHoldGesture gesture) {
        // Each update steps one page before the flip is redrawn, previous in mode 1 and next
        // otherwise, so repeated updates move several pages.
        if (mode == 1)
            host.previousPage();
        else
            host.nextPage();

        super.onUpdate(gesture);
    }

    @Override
    public void onEnd(TapHoldGesture gesture) {
        host.getBookSurface().endFlip(gesture);
    }
}
