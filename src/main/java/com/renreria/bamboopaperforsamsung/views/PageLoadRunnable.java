package com.renreria.bamboopaperforsamsung.views;

import com.renreria.bamboopaperforsamsung.motion2.Validator;

/**
 * Carries a task and a kind code into a Runnable. Kind 2 is routed to onTaskDone; any other value,
 * such as the 1 from TaskFinishedListener, goes to onTaskFinished.
 */
class PageLoadRunnable implements Runnable {

    final BookSurface surface;

    private Validator task;
    private int kind;

    public PageLoadRunnable(BookSurface surface, final Validator r, final int kind) {
        this.surface = surface;
        this.kind = kind;
        this.task = r;
    }

    @Override
    public void run() {
        if (kind == 2) {
            BookSurface.onTaskDone(surface, task);
        } else {
            BookSurface.onTaskFinished(surface, task);
        }
        // Drops the task reference after use; a second run would pass null to the surface.
        task = null;
    }
}
