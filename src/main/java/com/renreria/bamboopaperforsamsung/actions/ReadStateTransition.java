/*
 * Forward transition that opens the book as a gesture moves. onBegin starts a forward flip toward
 * the front surface and tells the activity the book is opening, and onEnd cancels the flip along
 * the gesture.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.views.PageInfo;

class ReadStateTransition extends NamedAction {
    final CoverState owner;

    ReadStateTransition(CoverState owner, PageFlipController controller,
                        int flag, int scope, String name) {
        super(controller, flag, scope, name);
        this.owner = owner;
    }

    @Override
    public void onBegin(TapHoldGesture gesture) {
        owner.getBookSurface().beginForward(createView(), gesture);
        owner.getActivity().onBookOpening();
    }

    @Override
    protected PageInfo createView() {
        return owner.getFrontSurface();
    }

    @Override
    public void onTick() {
        // On each tick after the transition stops pending, a runnable reporting the book closed is
        // posted to the UI thread, and then the base tick runs.
        if (!isPending()) {
            owner.getActivity().runOnUiThread(new ReadStateUiRunnable(this));
        }
        super.onTick();
    }

    @Override
    public void onEnd(TapHoldGesture gesture) {
        owner.getBookSurface().cancelFlip(gesture);
    }
}
