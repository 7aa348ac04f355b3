/*
 * Poll step run on the UI thread. While a gesture is tracked, it asks the gate about the gesture's
 * current region, then reschedules the next poll or stops tracking.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.scheduler.CallbackScheduler;

class PollRunnable implements Runnable {

    final LongPressDetector detector;

    PollRunnable(LongPressDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        if (detector.isTracking()) {
            int mode = detector.listener.regionIndexOf(detector.gesture);

            if (detector.gate.accepts(detector.gesture, mode))
                detector.handle = CallbackScheduler.schedule(detector.callback,
                        (long) detector.delayCurve.interpolate(detector.elapsedMillis()));
            else {
                // The callback that fired is no longer pending, so handle is cleared first;
                // otherwise reset would cancel that stale id.
                detector.handle = -1;
                detector.reset();
            }
        } else
            detector.handle = -1;
    }
}
