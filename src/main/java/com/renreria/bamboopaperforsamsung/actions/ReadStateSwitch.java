/*
 * Overlay action that opens the book. Given a gesture, it flips to the front surface along that
 * gesture. Given null, as from a spreading pinch, it drops the front page at the target size.
 * Either way, the activity hears the book is opening.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class ReadStateSwitch extends TextAction {
    final CoverState owner;

    ReadStateSwitch(CoverState owner, PageFlipController controller,
                    int flag, String name) {
        super(controller, flag, name);
        this.owner = owner;
    }

    @Override
    public void onTrigger(TapHoldGesture gesture) {
        if (gesture != null) {
            owner.getBookSurface().flipTo(owner.getFrontSurface(), gesture);
        } else {

            owner.getBookSurface().dropPage(
                    owner.getFrontSurface(),
                    owner.getTargetWidth(),
                    owner.getTargetHeight());
        }
        owner.getActivity().onBookOpening();
    }
}
