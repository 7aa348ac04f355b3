/*
 * Runs each callback once after a delay on one shared java.util.Timer, and lets callers cancel it
 * or hurry it by an int id. schedule wraps the callback in a ScheduledTask, stores it in a
 * SparseArray under the next id and queues it on the timer. The task removes its own entry when it
 * runs or is cancelled. The Timer object is also the lock that guards the array and the id
 * counter.
 */
package com.renreria.bamboopaperforsamsung.scheduler;

import android.util.SparseArray;

import java.util.Timer;

public class CallbackScheduler {
    private static int nextId = 0;
    private static Timer timer;
    private static SparseArray callbacks;
    
    private static int nextId() {
        return nextId++;
    }
    
    private static void resetIds() {
        nextId = 0;
    }
    
    public static void removeCallback(final int id) {
        synchronized (lock()) {
            final ScheduledTask task = (ScheduledTask) callbacks.get(id);
            // cancel() removes the entry either way; true means the task had not run yet, so its
            // callback is cleared too.
            if (task != null && task.cancel()) {
                task.takeCallback();
            }
        }
    }
    
    static void remove(final int id) {
        synchronized (lock()) {
            callbacks.remove(id);
            // Ids restart at 0 whenever no task is pending, so an id is unique only among live
            // tasks and an old id may name a later callback.
            if (callbacks.size() == 0) {
                resetIds();
            }
        }
    }
    
    public static int schedule(final ScheduledCallback callback, final long ms) {
        synchronized (lock()) {
            if (callbacks == null) {
                callbacks = new SparseArray();
            }
            if (callback == null) {
                throw new IllegalArgumentException("need callback !!!");
            }
            final int id = nextId();
            final ScheduledTask task = new ScheduledTask(id, callback);
            callbacks.put(id, task);
            timer().schedule(task, ms);
            return id;
        }
    }

    private static Timer timer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    /**
     * Every method shares this one monitor, and nested calls into ScheduledTask.cancel and remove
     * re-enter it.
     */
    private static Object lock() {
        return timer();
    }
    
    public static void cancel(final int id) {
        removeCallback(id);
    }
    
    public static void cancelOrRunSoon(final int id, final boolean runSoon) {
        synchronized (lock()) {
            if (runSoon) {
                final ScheduledTask task = (ScheduledTask) callbacks.get(id);
                if (task != null) {
                    if (task.cancel()) {
                        // The callback moves to a new task with a fresh id and zero delay; that id
                        // is not returned to the caller.
                        schedule(task.takeCallback(), 0);
                    }
                }
            } else {
                removeCallback(id);
            }
        }
    }
}
