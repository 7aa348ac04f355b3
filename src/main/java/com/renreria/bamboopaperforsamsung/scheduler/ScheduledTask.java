/*
 * Wraps one callback as a TimerTask under its scheduler id, and drops that id from
 * CallbackScheduler when the task runs or is cancelled.
 */
package com.renreria.bamboopaperforsamsung.scheduler;

import java.util.TimerTask;

class ScheduledTask extends TimerTask {
    private int id = -1;
    private ScheduledCallback callback;
    
    public ScheduledTask(final int id, final ScheduledCallback callback) {
        this.id = id;
        this.callback = callback;
    }
    
    /**
     * Hands the callback out at most once; after that run() finds null and does nothing.
     */
    public ScheduledCallback takeCallback() {
        final ScheduledCallback c = callback;
        callback = null;
        return c;
    }
    
    @Override
    public boolean cancel() {
        final boolean result = super.cancel();
        CallbackScheduler.remove(this.id);
        return result;
    }
    
    @Override
    public void run() {
        final ScheduledCallback callback = takeCallback();
        if (callback != null) {
            callback.run();
            // Removal follows the callback, so the id stays registered while the callback runs.
            CallbackScheduler.remove(this.id);
            id = -1;
        }
    }
}
