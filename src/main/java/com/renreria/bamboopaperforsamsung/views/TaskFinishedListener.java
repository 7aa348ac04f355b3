package com.renreria.bamboopaperforsamsung.views;

import com.renreria.bamboopaperforsamsung.motion2.Validator;
import com.renreria.bamboopaperforsamsung.motion2.ValidatorCallback;

/**
 * Forwards a finished validator to BookSurface.runTask with kind 1.
 */
class TaskFinishedListener implements ValidatorCallback {

    final BookSurface surface;

    TaskFinishedListener(BookSurface surface) {
        this.surface = surface;
    }

    @Override
    public void accept(final Validator r) {
        BookSurface.runTask(surface, r, 1);
    }
}
