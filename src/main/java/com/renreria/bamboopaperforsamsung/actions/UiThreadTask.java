/*
 * Scheduled callback that posts the overlay-removal runnable to the activity's UI thread, then
 * resets the controller's pending delayed-task id to -1.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.scheduler.ScheduledCallback;

class UiThreadTask implements ScheduledCallback {
    private Runnable uiTask;
    final PageController owner;

    UiThreadTask(PageController controller) {
        this.owner = controller;
        this.uiTask = new RemoveViewTask(this);
    }

    @Override
    public void run() {
        this.owner.getActivity().runOnUiThread(uiTask);
        this.owner.delayedTaskId = -1;
    }
}
