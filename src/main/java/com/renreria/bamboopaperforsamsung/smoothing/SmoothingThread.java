/*
 * Background loop that feeds touch points to a Smoothing instance. Producers call queueStroke,
 * which overwrites a single pending slot under lock. On its first pass run creates the Smoothing
 * from the surface's viewport size. On later passes in history mode, it waits until the smoothing
 * is not being consumed, marks it busy, submits the latest point with y flipped to count from the
 * bottom, requests a render and clears busy. pause and unpause block and resume the loop, and
 * release stops it and waits for it to end.
 */
package com.renreria.bamboopaperforsamsung.smoothing;

import com.renreria.bamboopaperforsamsung.views.BookSurface;
import com.renreria.bamboopaperforsamsung.views.ToolType;

public class SmoothingThread extends Thread {
    private BookSurface surface;
    private Smoothing smoothing;
    private volatile boolean stopped;
    /**
     * Set only by the loop thread, in createSmoothing.
     */
    boolean initialized = false;
    private boolean hasPendingStroke = false;
    private volatile boolean paused = false;
    /**
     * A single reusable slot, written by queueStroke and read by takePendingStroke, both under
     * lock.
     */
    private TouchPoint pendingStroke;
    /**
     * Guards the pending slot and is also the monitor that the pause wait sleeps on.
     */
    private Object lock = new Object();

    public SmoothingThread(BookSurface surface) {
        super();
        this.surface = surface;
        pendingStroke = new TouchPoint();
    }

    /**
     * Only the latest queued point is held. Points queued faster than the loop runs overwrite each
     * other. A copy is returned, so a point queued meanwhile cannot change it.
     */
    private TouchPoint takePendingStroke() {
        TouchPoint value = null;
        synchronized (lock) {
            if(hasPendingStroke) {
                hasPendingStroke = false;
                value = TouchPoint.copy(null, pendingStroke);
            }
        }
        return value;
    }

    private void createSmoothing() {
        // A viewport size of 0 makes the Smoothing constructor throw, which ends this thread, so
        // the surface must be sized before the thread starts.
        smoothing = new Smoothing(surface.getViewportWidth(), surface.getViewportHeight());
        initialized = true;
    }

    private boolean isInitialized() {
        return initialized;
    }

    public void pause() {
        // Only raises the flag; the loop notices it at its next pass, so a point already being
        // added still completes.
        if(!paused) {
            paused = true;
        }
    }

    public void queueStroke(TouchPoint point) {
        synchronized (lock) {
            pendingStroke.copyFrom(point);
            hasPendingStroke = true;
        }
    }

    public void unpause() {
        if(paused) {
            synchronized(lock) {
                // The flag is changed and notified under lock, so the loop cannot miss the change
                // between its check and its wait.
                paused = false;
                lock.notifyAll();
            }
        }
    }

    public Smoothing getSmoothing() {
        return smoothing;
    }

    /**
     * Ends the loop, a paused one too, and clears the fields only once it has ended.
     */
    public void release() {
        // Set before the notify, so a loop woken from the pause wait sees it and leaves.
        stopped = true;
        synchronized (lock) {
            lock.notifyAll();
        }
        try {
            // Waits for run to return before the fields are cleared, so the loop never reads a
            // null surface. This must not be called from this thread itself, since a thread
            // joining itself waits forever.
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        surface = null;
        pendingStroke = null;
        smoothing = null;
    }

    @Override
    public void run() {
        while(!stopped) {
            if(!isInitialized()) {
                createSmoothing();
            } else {
                if(paused) {
                    try {
                        synchronized (lock) {
                            // The loop guards against spurious wakeups. After a stop, the rest of
                            // this pass still runs before the outer while condition ends the loop.
                            while(paused && !stopped) {
                                lock.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Outside history mode the pending point stays queued and the loop only sleeps.
                if(surface.isHistoryMode()) {
                    synchronized (getSmoothing()) {
                        while(getSmoothing().isConsuming()) {
                            try {
                                getSmoothing().wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Busy is set under the Smoothing monitor right after consuming was seen
                        // false. Since consume checks busy under the same monitor, it cannot start
                        // in between.
                        getSmoothing().setBusy(true);
                    }

                    // Add point to smoothing (native)
                    TouchPoint point = takePendingStroke();
                    if(point != null) {
                        // The pen tool inverts the preferred size, for example 0.3 becomes 0.7.
                        float prefSize = surface.getTool() == ToolType.TOOL_PEN ? 1 - point.getPrefSize() : point.getPrefSize(); 
                        // The y axis is flipped to count from the bottom; with a viewport height
                        // of 1000, touch y 200 becomes 800.
                        smoothing.addSample(point.getX(), surface.getViewportHeight() - point.getY(), point.getPressure(), prefSize, point.getSize(), point.getPenAction(), point.getEventTime());
                        surface.requestRender();
                    }

                    // Cleared even when no point was pending; setBusy notifies, waking a consume
                    // that is waiting.
                    getSmoothing().setBusy(false);

                } //end of history mode

                try {
                    // A 1 ms pause keeps the loop from spinning when no points arrive.
                    sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
