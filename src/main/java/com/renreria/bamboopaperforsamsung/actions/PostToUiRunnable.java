/*
 * Scheduler callback that forwards the detector's poll to the activity's UI thread, so gate checks
 * and rescheduling happen there.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.scheduler.ScheduledCallback;

class PostToUiRunnable implements ScheduledCallback {

    final LongPressDetector detector;

    PostToUiRunnable(LongPressDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        detector.owner.getActivity().runOnUiThread(detector.uiUpdater);
    }
}
