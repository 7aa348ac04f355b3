package com.renreria.bamboopaperforsamsung.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Makes the title field focusable in touch mode when it is touched while enabled, so the tap can
 * give it focus. It returns false, so the EditText still handles the touch itself.
 */
class TouchListener implements View.OnTouchListener {

    final TextInputView view;

    TouchListener(TextInputView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        if (view.enabled) {
            view.setFocusableInTouchMode(true);
        }

        return false;
    }
}
