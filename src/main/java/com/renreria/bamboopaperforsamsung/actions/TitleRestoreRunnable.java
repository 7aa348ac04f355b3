/*
 * Ends title editing and puts the cover back as it was. The cover is rendered again and placed on
 * the surface, the tap-hold regions and label listener are restored, and the flags are recomputed.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.views.PageInfo;

class TitleRestoreRunnable implements Runnable {
    final TitleLayoutWaiter waiter;

    TitleRestoreRunnable(TitleLayoutWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        // createView runs while titleEditing is still true, which forces a fresh render instead of
        // using the cache.
        PageInfo coverPage = waiter.listener.owner.createView();
        waiter.listener.owner.getBookSurface().setPageInfo(coverPage);
        waiter.listener.owner.titleEditing = false;
        waiter.listener.owner.replaceGesture(TapHoldGesture.class,
                waiter.listener.owner.gestureRegions);
        waiter.listener.owner.getRenreriaLabel().setOnTouchListener(waiter.listener.owner.renreriaLabelTouchListener);
        waiter.listener.owner.updateFlags();
        // Re-attached last, because TitleTouchListener detaches itself when editing starts.
        waiter.listener.owner.getTitleView().setOnTouchListener(waiter.listener.owner.titleTouchListener);
    }
}
