package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.views.PageInfo;

/**
 * Switches the cover in and out of title editing as the title gains or loses focus.
 */
class TitleFocusListener implements View.OnFocusChangeListener {
    final CoverState owner;

    TitleFocusListener(CoverState owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.titleEditing = true;
            owner.updateFlags();
            // Rendered with reset false, so the title keeps its alpha in the captured bitmap.
            PageInfo coverPage = CoverState.createCoverItemFor(owner, false);
            owner.getBookSurface().setPageInfo(coverPage);
            owner.clearFlipListener().setAlpha(1.0f);
            owner.clearFlipListener().startEditing();
            owner.updateFlags();
            owner.onFinish().setOnTouchListener(null);
            // While editing, tap-hold gestures go to TitleGestureListener.
            owner.replaceGesture(TapHoldGesture.class, owner.titleGestureListener);
        } else {
            owner.clearFlipListener().finishEditing();
            // Restoring waits 10 ms and then for any pending layout, so the cover is captured with
            // the final title layout.
            owner.clearFlipListener().postDelayed(new TitleLayoutWaiter(this), 10);
        }
    }
}
