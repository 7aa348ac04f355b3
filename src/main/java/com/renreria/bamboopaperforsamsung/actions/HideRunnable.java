/*
 * Scheduled callback that clears the controller's page-dragging state; setWipeActive schedules it
 * 300 ms after a wipe ends.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.scheduler.ScheduledCallback;

class HideRunnable implements ScheduledCallback {

    final PageController controller;

    HideRunnable(PageController pagePageController) {
        this.controller = pagePageController;
    }

    @Override
    public void run() {
        this.controller.setPageDragging(false);
    }
}
