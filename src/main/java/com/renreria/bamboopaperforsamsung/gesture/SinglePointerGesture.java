/*
 * Watches the stylus pointer and, when it lifts after the secondary button was seen down, offers
 * the stroke to SwipeGestureListener.onSwipe. Only a pointer the tracker reports as the stylus is
 * followed, and pressed latches true for the rest of the stroke once the button is seen. lastX and
 * lastY follow the stylus and take the lifted point at the end. dispatchSwipe resolves the stroke
 * and reports state 4 or 2 to other gestures.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import android.graphics.PointF;

public class SinglePointerGesture extends Gesture {
    private static final String TAG = SinglePointerGesture.class.getSimpleName();

    /**
     * -1 when no stylus pointer is being followed.
     */
    private int pointerId;
    private long startTime;
    private int lastX;
    private int lastY;
    /**
     * Latched with |=, so releasing the button mid-stroke still allows the swipe at lift.
     */
    private boolean pressed;

    public SinglePointerGesture(int priority) {
        super(priority);
    }

    private boolean dispatchSwipe() {
        boolean result = false;
        // The first listener returning true claims the swipe; the rest are skipped. The outcome is
        // sent as INSTANT 4 or 2, stamped with the stroke's start time.
        for (GestureListener callback : getActiveListeners()) {
            if (((SwipeGestureListener) callback).onSwipe(this)) {
                result = true;
                break;
            }
        }
        notifyGesture(GestureType.INSTANT, result ? 4 : 2, startTime);
        return result;
    }

    public SwipeGestureListener getPointerListener() {
        return (SwipeGestureListener) super.getCurrentListener();
    }

    @Override
    public boolean onTouchStart(PointerTracker tracker) {
        pointerId = -1;
        pressed = false;
        startTime = tracker.getLastEvent().getEventTime();
        int id = tracker.getPrimaryPointerId();
        // Only a stroke whose primary pointer is the stylus is followed; returning pressed claims
        // the touch at once if the button is already down.
        if (tracker.getStylusPointerId() == id) {
            pointerId = id;
            PointF current = tracker.getActivePoint();
            lastX = (int) current.x;
            lastY = (int) current.y;
            pressed = tracker.isSecondaryButtonDown();
        }
        return pressed;
    }

    @Override
    public boolean onTouchMove(PointerTracker tracker) {
        int newId = tracker.getStylusPointerId();
        if (pointerId != -1) {
            // -1 from getStylusPointerId means no stylus is down now, so the followed stroke has
            // ended.
            if (newId != -1) {
                int pointId = tracker.findSlot(pointerId);
                PointF current = tracker.getCurrentPoint(pointId);
                lastX = (int) current.x;
                lastY = (int) current.y;
                pressed |= tracker.isSecondaryButtonDown();
                return pressed;
            } else {
                if (pointerId == tracker.getLiftedPointerId()) {
                    PointF lifted = tracker.getLiftedPoint();
                    lastX = (int) lifted.x;
                    lastY = (int) lifted.y;
                }
                // The stroke ended with the button seen: swipe now. If no swipe is claimed, the
                // pointer is forgotten, and the code below may adopt another stylus.
                if (pressed && dispatchSwipe()) {
                    return true;
                } else {
                    pointerId = -1;
                }
            }
        }
        boolean result = false;
        // Any stylus now present is adopted, which also picks up a stylus that arrived after touch
        // start.
        if (newId != -1) {
            pointerId = newId;
            int pointId = tracker.findSlot(newId);
            PointF current = tracker.getCurrentPoint(pointId);
            lastX = (int) current.x;
            lastY = (int) current.y;
            pressed |= tracker.isSecondaryButtonDown();
            result = pressed;
        }
        return result;
    }


    @Override
    public void onGesture(GestureType type, int state, long time) {

    }

    @Override
    public boolean onTouchEnd(PointerTracker tracker) {
        if (pointerId != -1) {
            // Only the followed stylus lifting can trigger the swipe; other pointers lifting
            // return false.
            if (pointerId == tracker.getLiftedPointerId()) {
                PointF lifted = tracker.getLiftedPoint();
                lastX = (int) lifted.x;
                lastY = (int) lifted.y;
                if (pressed && dispatchSwipe()) {
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public GestureListener getCurrentListener() {
        return getPointerListener();
    }
}
