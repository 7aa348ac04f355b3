/*
 * Turns one pointer's touch into tap, double-tap, hold, drag or release callbacks on
 * GestureTargetListener. onTouchStart recomputes static slops from density and input type, posts
 * hold message 1 after 280 ms and, with double tap enabled, double-tap message 2 after 200 ms on a
 * GestureHandler. A second down while message 2 is pending, close to the first, marks a double
 * tap. onTouchMove drops the timers once the pointer leaves the tap slop and negotiates a drag, or
 * streams hold moves while held; onHoldTimeout negotiates the hold. onTouchEnd handles moved
 * releases and flings, and resolveUp settles everything else.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;

public class TapHoldGesture extends Gesture {

    private static final int HOLD_TIMEOUT = 280;
    private static final int DOUBLE_TAP_TIMEOUT = 200;
    /**
     * The slop fields are static, so all instances share the values from the most recent touch
     * start.
     */
    private static int tapSlopSquared;
    private static int moveSlopSquared;
    private static int maxDistanceSquared;
    private static int slopPx;

    private static final String TAG = TapHoldGesture.class.getSimpleName();
    boolean doubleTapEnabled = true;
    private boolean stylus;
    private int startX;
    private int startY;
    private int currentX;
    private int currentY;
    private boolean moved;
    private boolean finished;
    private boolean disabled;
    private int rawX;
    private int rawY;
    private boolean held;
    private boolean doubleTap;
    private float velocityX;
    private float velocityY;
    long downTime;
    /**
     * Milliseconds since the hold began, updated on each move while held.
     */
    private int holdDuration;
    /**
     * Down time of the touch that opened the double-tap window; used as the notify time for a
     * double tap.
     */
    private long lastUpTime;
    private Handler handler = new GestureHandler(this);
    boolean tracking;
    boolean listenerAccepted;
    /**
     * Lift time of the latest touch; isWithinDoubleTapSlop measures the next down against it.
     */
    private long upTime;
    private int pointerId;
    private long holdStartTime;
    private boolean instantEmitted;
    /**
     * True only while onTouchEnd is offering a fling or release to listeners.
     */
    private boolean dispatching = false;

    public TapHoldGesture(int priority) {
        super(priority);
    }

    private void updateThresholds(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        slopPx = (int) (50 * scale + 0.5f);
        // Example at density 2: a finger gets (int)20.5 = 20, so tapSlopSquared is 400; a stylus
        // gets (int)11.7 = 11, so 121. slopPx is (int)100.5 = 100.
        int tapSlop = stylus ? (int) (1.4 * scale * 4 + 0.5) : (int) (10 * scale + 0.5f);
        tapSlopSquared = tapSlop * tapSlop;
        // At density 2, a finger's move slop is 100 (10000 squared) and a stylus's is (int)28.5 =
        // 28 (784 squared).
        int moveSlop = stylus ? (int) (1.4 * scale * 10 + 0.5) : (int) (1 * 50 * scale + 0.5f);
        moveSlopSquared = moveSlop * moveSlop;

        int dtSlop = (int) (100 * scale + 0.5f);
        // At density 2, dtSlop is 200, so a second tap must land within 200 px (40000 squared).
        maxDistanceSquared = dtSlop * dtSlop;
    }

    private boolean isWithinDoubleTapSlop(int eventTime, int x, int y) {
        if (disabled || eventTime - this.upTime > DOUBLE_TAP_TIMEOUT) {
            return false;
        } else {
            // startX and startY still hold the previous touch's start, because onTouchStart calls
            // this before overwriting them. Example: (100,100) then (150,180) gives 2500 + 6400 =
            // 8900, under 40000 at density 2.
            int deltaX = startX - x;
            int deltaY = startY - y;
            int dist = deltaX * deltaX + deltaY * deltaY;
            return dist < maxDistanceSquared;
        }
    }

    private boolean resolveUp(long lastEventTime) {
        boolean result = false;
        tracking = false;
        // A drag a listener accepted ends with onRelease; every other case first removes the
        // pending hold timer.
        if (moved && listenerAccepted) {
            if (getCallback() != null) result = getCallback().onRelease(this);
        } else {
            handler.removeMessages(1);
            // onHoldEnd goes only to a listener that accepted the hold; held stays true when there
            // is none.
            if (held) {
                if (getCallback() != null) {
                    held = false;
                    result = getCallback().onHoldEnd(this);
                }
            } else if (doubleTap) {
                result = false;
                for (GestureListener listener : getActiveListeners()) {
                    if (((GestureTargetListener) listener).onDoubleTap(this)) {
                        result = true;
                        break;
                    }
                }
                notifyGesture(GestureType.INSTANT, result ? 4 : 2, lastUpTime);
            } else if (!doubleTapEnabled) {
                result = false;
                for (GestureListener listener : getActiveListeners()) {
                    if (((GestureTargetListener) listener).onSingleTap(this)) {
                        result = true;
                        break;
                    }
                }
                // With double tap off, a tap resolves at once and is offered to listeners through
                // onSingleTap.
                notifyGesture(GestureType.INSTANT, result ? 4 : 2, downTime);
            } else {
                // With double tap enabled, a plain tap returns false here and leaves message 2
                // pending, so a following down can still pair with it.
                result = false;
            }
        }
        return result;

    }

    @Override
    public void notifyGesture(GestureType type, int state, long time) {
        super.notifyGesture(type, state, time);
        // instantEmitted stops onTouchMove from starting a long-press negotiation after an instant
        // result, and finished keeps the touch from being resolved again.
        if (type == GestureType.INSTANT) {
            finished = true;
            instantEmitted = true;
        }
    }

    @Override
    public void cancelListener(GestureListener listener) {
        // Also drops both timers and ends any active hold.
        super.cancelListener(listener);
        cancel();
    }

    public boolean isStylus() {
        return stylus;
    }



    @Override
    public boolean onTouchStart(PointerTracker tracker) {
        // The input counts as stylus when the first pointer is the tracker's stylus pointer; this
        // picks the slop sizes.
        stylus = tracker.getStylusPointerId() == tracker.getPointerIds()[0];
        updateThresholds(tracker.getContext());
        doubleTap = false;
        instantEmitted = false;
        tracking = true;
        pointerId = tracker.getPointerIds()[0];
        PointF start = tracker.getCurrentPoint(0);
        int time = (int) tracker.getLastEvent().getEventTime();
        int x = (int) start.x;
        int y = (int) start.y;
        if (doubleTapEnabled) {
            // A pending message 2 means the previous tap's window is still open. It is removed in
            // either case, so a double tap never also fires its timeout.
            boolean taskPending = handler.hasMessages(2);
            if (taskPending) {
                handler.removeMessages(2);
            }

            if (taskPending && isWithinDoubleTapSlop(time, x, y)) {
                doubleTap = true;
            } else {
                handler.sendEmptyMessageDelayed(2, DOUBLE_TAP_TIMEOUT);
                // Only a down that opens a new window sets lastUpTime; a pairing down keeps the
                // first tap's time.
                lastUpTime = time;
            }
        }
        startX = x;
        currentX = x;
        rawX = x;
        startY = y;
        currentY = y;
        rawY = y;
        velocityX = 0;
        velocityY = 0;
        downTime = time;
        moved = false;
        disabled = false;
        held = false;
        finished = false;
        listenerAccepted = false;
        holdDuration = 0;
        // The hold timer is posted for every touch; a move past the slop, the lift, or cancel
        // removes it.
        handler.sendEmptyMessageDelayed(1, HOLD_TIMEOUT);
        return false;
    }

    public int getStartX() {
        return startX;
    }

    @Override
    public void onGesture(GestureType type, int state, long time) {
        // When the base check reports an end for another gesture, this touch is cancelled.
        if (isGestureEnd(type, state)) {
            cancel();
        }
    }

    @Override
    public boolean onTouchMove(PointerTracker tracker) {
        // A finished touch ignores moves, so a resolved tap or hold cannot fire again.
        if (finished) return false;
        int id = tracker.findSlot(pointerId);
        PointF point = tracker.getCurrentPoint(id);
        long time = tracker.getLastEvent().getEventTime();

        // A null point is treated as the tracked pointer having lifted, and the touch is resolved
        // through resolveUp.
        if (point == null) {
            finished = true;
            boolean result = resolveUp(time);
            return result;
        }
        // A second finger cancels the touch unless a hold or drag is already under way.
        if (tracker.getPointerCount() > 1 && !held && !listenerAccepted) {
            cancel();
            return false;
        }
        currentX = (int) point.x;
        currentY = (int) point.y;
        PointF raw = tracker.getPreviousPoint(id);
        rawX = (int) raw.x;
        rawY = (int) raw.y;
        // The velocityX/velocityY fields hold velocity. The locals below hold the displacement
        // from the start.
        velocityX = tracker.getVelocityX(pointerId);
        velocityY = tracker.getVelocityY(pointerId);
        int deltaX = currentX - startX;
        int deltaY = currentY - startY;
        int dist = deltaX * deltaX + deltaY * deltaY;
        // Moving past the move slop while held ends the hold through onHoldEnd and finishes the
        // gesture.
        if (held && dist > moveSlopSquared) {
            moved = true;
            held = false;
            finished = true;
            boolean result = false;
            if (getCallback() != null) {
                result = getCallback().onHoldEnd(this);
            }
            return result;
        }
        if (!held) {
            if (dist > tapSlopSquared) {
                moved = true;
                handler.removeMessages(2);
                handler.removeMessages(1);
                // First drag past the tap slop: announce state 1, then offer onDragStart to each
                // listener. The first to accept becomes current (state 3). If none accepts, state
                // 2 is sent.
                if (!listenerAccepted && !instantEmitted) {
                    notifyGesture(GestureType.CONTINUOUS, 1, downTime);


                    for (GestureListener listener : getActiveListeners()) {
                        listenerAccepted = ((GestureTargetListener) listener).onDragStart(this);
                        if (listenerAccepted) {
                            setCurrentListener(listener);
                            notifyGesture(GestureType.CONTINUOUS, 3, downTime);
                            return true;
                        }
                    }
                    notifyGesture(GestureType.CONTINUOUS, 2, downTime);
                    return false;
                } else {
                    // After acceptance, or after an instant result, moves past the slop go
                    // straight to the current listener's onDragMove.
                    return getCallback() != null ? getCallback().onDragMove(this) : false;
                }
            } else {
                // Jitter inside the tap slop is absorbed, and the timers keep running.
                return false;
            }
        } else {
            // While held, each move updates holdDuration and is forwarded as onHoldMove.
            holdDuration = (int) (time - holdStartTime);
            return getCallback() != null ? getCallback().onHoldMove(this) : false;
        }
    }

    public int getStartY() {
        return  startY;
    }

    @Override
    public boolean onTouchEnd(PointerTracker tracker) {
        // The hold timer is removed before the finished check so it cannot fire after the lift.
        // upTime is also recorded then, so the double-tap window counts from this lift.
        handler.removeMessages(1);
        tracking = false;
        upTime = tracker.getLastEvent().getEventTime();
        if (finished) return false;
        if (checkMoved(tracker)) {
            handler.removeMessages(2);
            velocityX = tracker.getVelocityX(pointerId);
            velocityY = tracker.getVelocityY(pointerId);
            // A fling needs speed above slopPx on either axis. Example at density 2: vx 150
            // exceeds 100.
            if (Math.abs(velocityX) > slopPx || Math.abs(velocityY) > slopPx) {
                dispatching = true;
                boolean result = false;
                if (getCallback() != null) {
                    if (listenerAccepted) result = getCallback().onRelease(this);
                } else {
                    // With no current listener, each active listener is offered onRelease, but
                    // only if a drag was accepted; failing that, the current listener is cleared.
                    for (GestureListener listener : getActiveListeners()) {
                        if (listenerAccepted && ((GestureTargetListener) listener).onRelease(this)) {
                            result = true;
                            break;
                        }
                    }
                    if (!result) {
                        setCurrentListener(null);
                    }
                }
                dispatching = false;
                return result;
            }
            // A slow release of an accepted drag goes to the current listener; an unaccepted move
            // clears it and returns false.
            if (listenerAccepted) {
                return getCallback() != null ? getCallback().onRelease(this) : false;
            }

            setCurrentListener(null);
            dispatching = false;
            return false;
        }
        // An unmoved touch resolves as a hold end, double tap or tap through resolveUp.
        return resolveUp(tracker.getLastEvent().getEventTime());
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getCurrentY() {
        return currentY;
    }

    public GestureTargetListener getCallback() {
        return (GestureTargetListener) super.getCurrentListener();
    }

    public boolean isDispatching() {
        return dispatching;
    }

    private boolean checkMoved(PointerTracker tracker) {
        if (!moved) {
            // Uses the live point while the pointer is down, else the lifted point.
            PointF point = tracker.hasPointer(this.pointerId)
                    ? tracker.getCurrentPoint(tracker.findSlot(this.pointerId))
                    : tracker.getLiftedPoint();
            currentX = (int) point.x;
            currentY = (int) point.y;
            int dx = currentX - startX;
            int dy = currentY - startY;
            int dist = dx * dx + dy * dy;
            // A held touch uses the larger move slop. Example, finger at density 2: 15 px gives
            // 225, which is under 400, so not moved.
            moved = held ? dist > moveSlopSquared : dist > tapSlopSquared;
        }
        return moved;
    }

    private void cancel() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        // An active hold is closed for its listener; held itself stays set until the next touch
        // start.
        if (held && getCallback() != null) {
            getCallback().onHoldEnd(this);
        }
        finished = true;
    }

    /**
     * Clears message 2 so a held touch cannot pair as a double tap. First listener accepting onHold
     * becomes current (state 3), else state 2. held stays true either way.
     */
    final void onHoldTimeout() {
        handler.removeMessages(2);
        held = true;
        holdStartTime = System.currentTimeMillis();
        notifyGesture(GestureType.CONTINUOUS, 1, downTime);
        for (GestureListener listener : getActiveListeners()) {
            if (((GestureTargetListener) listener).onHold(this)) {
                setCurrentListener(listener);
                notifyGesture(GestureType.CONTINUOUS, 3, downTime);
                return;
            }
        }
        notifyGesture(GestureType.CONTINUOUS, 2, downTime);
    }

    @Override
    public GestureListener getCurrentListener() {
        return getCallback();
    }
}
