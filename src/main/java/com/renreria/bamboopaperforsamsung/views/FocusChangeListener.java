/*
 * Ties focus on the title field to its editing cycle: gaining focus starts editing, and losing
 * focus finishes it, which stores the title and hides the keyboard.
 */
package com.renreria.bamboopaperforsamsung.views;

import android.view.View;

class FocusChangeListener implements android.view.View.OnFocusChangeListener {

    final TextInputView view;

    FocusChangeListener(TextInputView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            this.view.startEditing();
        } else {
            this.view.finishEditing();
        }
    }
}
