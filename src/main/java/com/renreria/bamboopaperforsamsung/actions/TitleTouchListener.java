/*
 * Touch listener that moves the cover into title editing.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.MotionEvent;
import android.view.View;

import com.renreria.bamboopaperforsamsung.views.TextInputView;

class TitleTouchListener implements View.OnTouchListener {
    final CoverState owner;

    TitleTouchListener(CoverState owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextInputView titleView = (TextInputView) v;
        String state = owner.getActivity().getStateController().getCurrentMode().getModeName();
        // Editing starts only when no flag is active, the current mode is the cover page and the
        // menu is closed. It then sets titleEditing, drops flags to 0, disables the label and
        // makes the title focusable. This listener removes itself until TitleRestoreRunnable puts
        // it back.
        if (titleView != null && owner.getCurrentFlag() == 0
                && state.equals("COVER_PAGE_STATE")
                && !owner.getCoverMenu().isShowing()) {
            owner.titleEditing = true;
            owner.updateFlags();
            owner.getRenreriaLabel().setOnTouchListener(null);
            titleView.setFocusableInTouchMode(true);
            owner.getTitleView().setOnTouchListener(null);

        }
        // Returning false leaves the touch to the title view itself.
        return false;
    }
}
