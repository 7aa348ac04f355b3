/*
 * Detects long presses by polling. start records the gate, listener and gesture, then schedules a
 * callback whose delay is delayCurve applied to the elapsed time. That callback posts a poll onto
 * the UI thread. The poll asks the gate again about the gesture's current region and either
 * reschedules or resets. handle holds the pending scheduler id, or -1 when nothing is pending.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.tween.Interpolator;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.scheduler.CallbackScheduler;
import com.renreria.bamboopaperforsamsung.scheduler.ScheduledCallback;

public class LongPressDetector {

    GestureGate gate;
    BasicGestureListener listener;
    TapHoldGesture gesture;
    final PageFlipController owner;
    private long startTime;
    int handle;
    ScheduledCallback callback;
    Runnable uiUpdater;
    /**
     * Maps elapsed millis to the next polling delay; on start its input is about 0.
     */
    Interpolator delayCurve;

    public LongPressDetector(PageFlipController owner, Interpolator delayCurve) {
        this.owner = owner;

        handle = -1;
        callback = new PostToUiRunnable(this);
        uiUpdater = new PollRunnable(this);

        this.delayCurve = delayCurve;
    }

    private long nowMillis() {
        return System.currentTimeMillis();
    }

    // Millis since tracking of the gesture started.
    final long elapsedMillis() {
        return nowMillis() - startTime;
    }

    // True while this detector is waiting on a tracked gesture.
    final boolean isTracking() {
        return gesture != null;
    }

    public void reset() {
        // Cancels any pending callback before clearing the state, so a poll already posted sees
        // isTracking false and only clears handle.
        if (handle >= 0)
            CallbackScheduler.cancel(handle);

        gate = null;
        gesture = null;
        listener = null;
    }

    public boolean start(GestureGate gate, TapHoldGesture gesture, BasicGestureListener regionListener) {

        listener = regionListener;
        this.gate = gate;

        // Gate and listener are replaced even when the gate rejects; in that case nothing is
        // scheduled and false is returned.
        int mode = regionListener.regionIndexOf(gesture);

        if (this.gate.accepts(gesture, mode)) {
            this.gesture = gesture;
            startTime = nowMillis();

            handle = CallbackScheduler.schedule(callback, (long) delayCurve.interpolate(elapsedMillis()));

            return true;
        }

        return false;
    }
}
