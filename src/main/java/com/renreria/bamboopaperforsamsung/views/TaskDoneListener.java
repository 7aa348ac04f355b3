package com.renreria.bamboopaperforsamsung.views;

import com.renreria.bamboopaperforsamsung.motion2.Validator;
import com.renreria.bamboopaperforsamsung.motion2.ValidatorCallback;

/**
 * Forwards a finished validator to BookSurface.runTask with kind 2.
 */
class TaskDoneListener implements ValidatorCallback {

    final BookSurface surface;

    TaskDoneListener(BookSurface surface) {
        this.surface = surface;
    }

    @Override
    public void accept(final Validator r) {
        BookSurface.runTask(surface, r, 2);
    }
}
