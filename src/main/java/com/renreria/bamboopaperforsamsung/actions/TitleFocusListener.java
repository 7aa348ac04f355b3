/*
 * Handles the title gaining or losing focus.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.views.PageInfo;

class TitleFocusListener implements View.OnFocusChangeListener {
    final CoverState owner;

    TitleFocusListener(CoverState owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Set before updateFlags and before the render, so the flags drop to 0 and the bitmap
            // is redrawn rather than taken from the cache.
            owner.titleEditing = true;
            owner.updateFlags();
            // Rendering with reset false leaves the title's alpha untouched in the captured cover.
            // The live title view is then shown at full alpha for editing. The label is disabled
            // and tap-hold gestures go to the title listener.
            PageInfo coverPage = CoverState.createCoverItemFor(owner, false);
            owner.getBookSurface().setPageInfo(coverPage);
            owner.getTitleView().setAlpha(1.0f);
            owner.getTitleView().startEditing();
            owner.updateFlags();
            owner.getRenreriaLabel().setOnTouchListener(null);
            owner.replaceGesture(TapHoldGesture.class, owner.titleGestureListener);
        } else {
            // Losing focus finishes editing and starts the delayed restore chain through
            // TitleLayoutWaiter and TitleRestoreRunnable, which clears titleEditing.
            owner.getTitleView().finishEditing();
            owner.getTitleView().postDelayed(new TitleLayoutWaiter(this), 10);
        }
    }
}
