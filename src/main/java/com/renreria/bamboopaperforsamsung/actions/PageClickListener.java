/*
 * Routes clicks on bound tap-target views back to the controller: the target is found by view id
 * and, if enabled, becomes the current state before its own onClick runs.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

class PageClickListener implements View.OnClickListener {
    final PageFlipController outer;

    PageClickListener(PageFlipController pageFlipController) {
        this.outer = pageFlipController;
    }

    @Override
    public void onClick(View view) {
        ViewAction findTapTarget = this.outer.findTapTarget(view.getId());
        if (findTapTarget != null && findTapTarget.isEnabled()) {
            this.outer.handleTap(findTapTarget);
            findTapTarget.onClick(view);
        }
    }
}
