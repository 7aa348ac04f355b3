/*
 * Tap-hold listener used while the title is being edited. Any tap, hold or drag start takes focus
 * away from the title, which sends TitleFocusListener down its restore path.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.NoOpGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class TitleGestureListener extends NoOpGestureListener {
    final CoverState owner;

    TitleGestureListener(CoverState owner) {
        this.owner = owner;
    }

    /**
     * Making the title unfocusable first stops it from taking focus back. TitleTouchListener makes
     * it focusable in touch mode again on the next editing touch.
     */
    private void dismissFocus() {
        owner.getTitleView().setFocusable(false);
        owner.getTitleView().clearFocus();
    }

    @Override
    public boolean onSingleTapConfirmed(TapHoldGesture gesture) {
        // Taps and holds are consumed; a drag start is reported as not handled.
        dismissFocus();
        return true;
    }

    @Override
    public boolean onSingleTap(TapHoldGesture gesture) {
        dismissFocus();
        return true;
    }

    @Override
    public boolean onHold(TapHoldGesture gesture) {
        dismissFocus();
        return true;
    }

    @Override
    public boolean onDragStart(TapHoldGesture gesture) {
        dismissFocus();
        return false;
    }
}
