/*
 * Recognizes a two-finger pinch from a PointerTracker and reports it to PinchGestureListener
 * callbacks. onTouchStart records the first pointer and derives a span slop and an edge margin
 * from screen density. onTouchMove pairs a second pointer and waits until the span change passes
 * the slop with both fingers inside the margin. It then offers onPinchStart to the active
 * listeners and streams onPinch to the one that accepted. A lift during the pinch, or the end of
 * the touch, goes through evaluateSpan, which picks a fling or a release; other gestures are told
 * of progress through notifyGesture states 1, 3 and 2.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class ScaleGesture extends Gesture {

    private static final String TAG = ScaleGesture.class.getSimpleName();

    /**
     * Slot-independent pointer id; -1 means no pointer is tracked.
     */
    private int firstPointerId;
    /**
     * Stays -1 until onTouchMove sees a second finger, and stays -1 if findOtherPointer finds
     * none.
     */
    private int secondPointerId;
    /**
     * Static, so every instance shares it, and it is recomputed at each touch start. Example:
     * density 2 gives scale 3, and 15 * 3 + 0.5 = 45.5 truncates to 45 px.
     */
    private static int spanSlop;
    /**
     * True once a listener accepted onPinchStart; it switches onTouchMove from negotiation to
     * streaming onPinch.
     */
    private boolean scaling;
    private float midX;
    private float midY;
    private float previousDeltaX;
    private float previousDeltaY;
    private float currentDeltaX;
    private float currentDeltaY;
    /**
     * The span when the fingers were first paired; 0 means not captured yet, which is why
     * resetState zeroes it.
     */
    private float initialSpan;
    private float currentSpan;
    private float previousSpan;
    private float firstStartX;
    private float firstStartY;
    private float secondStartX;
    private float secondStartY;
    /**
     * Set once a pinch has been accepted in this touch. It lifts the 300 ms window, skips the
     * repeat notifyGesture states 1 and 3, and makes onTouchEnd send onPinchEnd.
     */
    private boolean begun;
    /**
     * Moment the pinch was accepted; evaluateSpan's duration is measured from it.
     */
    private long lastTime;
    /**
     * Touch-down time; it bounds the 300 ms pairing window and is the time passed to every
     * notifyGesture call.
     */
    private long downTime;
    /**
     * Set when evaluateSpan ran during a move, so onTouchEnd can tell the pinch was already
     * resolved.
     */
    private boolean recognized = false;
    /**
     * While true, onTouchMove ignores input until onTouchStart or onTouchEnd clears it.
     */
    private boolean ended;
    private float firstDeltaX;
    private float firstDeltaY;
    private float secondDeltaX;
    private float secondDeltaY;
    /**
     * Axis-aligned box spanning both fingers, rebuilt by updateFingerState and handed out through
     * copyBounds.
     */
    private Rect spanRect = new Rect();
    /**
     * Static and shared: the screen inset by the margin from onTouchStart. Fingers outside it do
     * not count toward the slop.
     */
    static private Rect safeRect = new Rect();

    public ScaleGesture(int priority) {
        super(priority);
    }

    /**
     * Returns the first tracker id that differs from firstPointerId, for example 5 for ids {3, 5}
     * with first 3, or -1 if no other id is present.
     */
    private int findOtherPointer(PointerTracker tracker, int firstPointerId) {
        int[] ids = tracker.getPointerIds();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != firstPointerId) {
                return ids[i];
            }
        }
        return -1;
    }

    /**
     * duration counts from when a listener accepted onPinchStart. Example: a lift 50 ms later is
     * under 80, so a growing span reports onSpreadFling and a shrinking one onShrinkFling. An
     * unchanged span reports neither. At 80 ms or more only onPinchRelease is called, and the result
     * is false. State is always reset.
     */
    private boolean evaluateSpan(int duration) {

        boolean result = false;
        // -1 marks a spread and 1 a shrink; with 0 (equal spans) the listener loop below accepts
        // nothing.
        int dir = 0;
        if (duration < 80) {
            if (currentSpan > initialSpan) {
                dir = -1;
                if (getScaleListener() != null) {
                    result = getScaleListener().onSpreadFling(this);
                }
            } else if (currentSpan < initialSpan) {
                dir = 1;
                if (getScaleListener() != null) {
                    result = getScaleListener().onShrinkFling(this);
                }
            }
            // With no current listener, the fling goes to each active listener in turn, and the
            // first that returns true ends the loop.
            if (getScaleListener() == null) {
                for (GestureListener listener : getActiveListeners()) {
                    PinchGestureListener scaleListener = ((PinchGestureListener) listener);
                    if (dir == -1 && scaleListener.onSpreadFling(this)) {
                        result = true;
                        break;
                    } else if (dir == 1 && scaleListener.onShrinkFling(this)) {
                        result = true;
                        break;
                    }
                }

            }
            if (result) {
                // Only a handled fling sends INSTANT state 4; an unhandled one leaves the caller
                // to report failure.
                notifyGesture(GestureType.INSTANT, 4, downTime);
            }
        } else {
            if (getScaleListener() != null) {
                getScaleListener().onPinchRelease(this);
            }
        }
        resetState();
        scaling = false;
        return result;
    }

    private boolean isInsideSafeRect(PointF point) {
        // Casting truncates the floats, and Rect.contains excludes the right and bottom edges.
        return safeRect.contains((int) point.x, (int)point.y);
    }


    public void copyBounds(Rect rect) {
        // Copies into the caller's Rect so the internal spanRect is never exposed.
        rect.set(spanRect);
    }

    @Override
    public void cancelListener(GestureListener callback) {
        // Beyond the base cancel, ends this touch for the pinch, so onTouchMove returns false
        // until the next onTouchStart.
        super.cancelListener(callback);
        ended = true;
        begun = false;
        scaling = false;
        recognized = false;
    }

    @Override
    public boolean onTouchStart(PointerTracker tracker) {
        firstPointerId = -1;
        secondPointerId = -1;
        resetState();
        ended = false;
        // The first pointer always comes from slot 0 of the tracker at touch start.
        firstPointerId = tracker.getPointerIds()[0];
        PointF first = tracker.getCurrentPoint(0);
        firstStartX = first.x;
        firstStartY = first.y;
        lastTime = tracker.getLastEvent().getEventTime();
        DisplayMetrics metrics = tracker.getContext().getResources().getDisplayMetrics();
        // Example: density 2 gives scale 3, so minMargin = (int)(90.5) = 90; on a 1080x1920 screen
        // safeRect is (90, 90, 990, 1830).
        float scale = metrics.density * 1.5f;
        spanSlop = (int) (15 * scale + 0.5f);
        int minMargin = (int) (30 * scale + 0.5f);
        safeRect.set(minMargin, minMargin, metrics.widthPixels - minMargin, metrics.heightPixels - minMargin);
        downTime = tracker.getLastEvent().getEventTime();
        // Touch start never claims the touch; the pinch can only claim it from onTouchMove.
        return false;
    }

    public float getCurrentSpan() {
        return currentSpan;
    }

    @Override
    public void onGesture(GestureType type, int state, long time) {
        // An instant success (state 4) or an accepted continuous gesture (state 3) ends this
        // gesture. An active pinch is closed with onPinchEnd first, and only here.
        if (type == GestureType.INSTANT && state == 4) {
            if (scaling) {
                if (getScaleListener() != null) {
                    getScaleListener().onPinchEnd(this);
                }
                resetState();
                begun = false;
                scaling = false;
            }
            ended = true;
        } else if (type == GestureType.CONTINUOUS && state == 3) {
            if (scaling) {
                if (getScaleListener() != null) {
                    getScaleListener().onPinchEnd(this);
                }
                resetState();
                begun = false;
                scaling = false;
            }
            ended = true;
        }
    }

    @Override
    public boolean onTouchMove(PointerTracker tracker) {
        if (ended) return false;
        int fingers = tracker.getPointerCount();
        boolean firstPresent = tracker.hasPointer(firstPointerId);
        boolean secondPresent = tracker.hasPointer(secondPointerId);
        if (!scaling) {
            // Before any pinch has begun, pairing is allowed only within 300 ms of touch-down.
            // Example: a second finger at 350 ms sets ended, and the pinch sits out the rest of
            // the touch.
            if (begun || tracker.getLastEvent().getEventTime() - downTime <= 300) {
                if (fingers > 1) {
                    // Pairing happens once: the second id and both baselines are fixed at the
                    // first move that shows another finger.
                    if (secondPointerId == -1 && firstPresent) {
                        secondPointerId = findOtherPointer(tracker, firstPointerId);
                        recordStartPoints(tracker);
                    }
                    if (firstPresent && secondPresent) {
                        updateFingerState(tracker);

                        if (initialSpan == 0) {
                            // previousSpan here is the tracker's previous distance, captured just
                            // after pairing, so the slop is measured from the span at pairing
                            // time.
                            initialSpan = previousSpan;
                        }

                        if (exceedsSpanSlop(tracker)) {
                            if (!begun) {
                                notifyGesture(GestureType.CONTINUOUS, 1, downTime);
                            }
                            // Each active listener is offered onPinchStart in order; the first to
                            // accept becomes current, and the move is consumed.
                            for (GestureListener listener : getActiveListeners()) {
                                scaling = ((PinchGestureListener) listener).onPinchStart(this);
                                if (scaling) {
                                    if (!begun) {
                                        notifyGesture(GestureType.CONTINUOUS, 3, downTime);
                                    }
                                    lastTime = tracker.getLastEvent().getEventTime();
                                    setCurrentListener(listener);
                                    begun = true;
                                    return true;
                                }
                            }

                            // No listener took the pinch: state 2 is sent. scaling stays false, so
                            // the next move can negotiate again.
                            notifyGesture(GestureType.CONTINUOUS, 2, downTime);
                        }
                    }
                }
            } else {
                ended = true;
                return false;
            }
            // With both tracked fingers gone outside a pinch, the ids are cleared and ended is
            // reset.
            if (!firstPresent && !secondPresent) {
                if (getScaleListener() != null) {
                    getScaleListener().onPinchEnd(this);
                }
                firstPointerId = -1;
                secondPointerId = -1;
                ended = false;
            }
            return false;
        } else {
            // During a pinch, each move with both fingers refreshes spans and bounds before
            // onPinch runs, so the listener reads current values.
            if (firstPresent && secondPresent) {
                updateFingerState(tracker);
                if (getScaleListener() != null) {
                    getScaleListener().onPinch(this);
                }
            } else {
                // One finger has lifted mid-pinch: the span is measured to the lifted point, and
                // the pinch resolves at once.
                updateSpan(tracker);
                // Kept so onTouchEnd does not call onPinchEnd a second time.
                recognized = evaluateSpan((int) (tracker.getLastEvent().getEventTime() - lastTime));

            }
        }
        return true;
    }

    @Override
    public boolean onTouchEnd(PointerTracker tracker) {
        boolean result;
        if (scaling) {
            // The time since acceptance decides fling or release; a fling no listener handled is
            // reported as INSTANT state 2.
            result = evaluateSpan((int) (tracker.getLastEvent().getEventTime() - lastTime));
            recognized = result;
            if (!result) {
                notifyGesture(GestureType.INSTANT, 2, downTime);
            }
        } else {
            result = false;
        }
        // A pinch that began here and was not resolved by a fling in onTouchMove is closed with
        // onPinchEnd. With no current listener, active listeners are tried until one returns true.
        if (!recognized && begun) {
            result = false;
            if (getScaleListener() == null) {
                for (GestureListener listener : getActiveListeners()) {
                    result |= ((PinchGestureListener) listener).onPinchEnd(this);
                    if (result) break;
                }
            } else {
                result = getScaleListener().onPinchEnd(this);
            }
        }
        // Every flag and the current listener are cleared, so the next touch starts fresh.
        begun = false;
        scaling = false;
        ended = false;
        recognized = false;
        setCurrentListener(null);

        return result;
    }


    public boolean isSpanDecreasing() {
        // Compares against the span of the previous sample, not initialSpan.
        return getCurrentSpan() < getPreviousSpan();
    }

    public boolean isSpanIncreasing() {
        // Equal spans count as increasing. Example: 100 and 100 make isSpanDecreasing false, so
        // this returns true.
        return !isSpanDecreasing();
    }


    private void resetState() {
        // Zeroing initialSpan matters: onTouchMove treats 0 as not captured and re-captures it on
        // the next update.
        midX = 0;
        midY = 0;
        previousDeltaX = 0;
        previousDeltaY = 0;
        currentDeltaX = 0;
        currentDeltaY = 0;
        currentSpan = 0;
        previousSpan = 0;
        initialSpan = 0;
        spanRect.set(0, 0, 0, 0);
    }

    public PinchGestureListener getScaleListener() {
        // Null when no listener has accepted a pinch.
        return (PinchGestureListener) super.getCurrentListener();
    }

    public float getPreviousSpan() {
        return previousSpan;
    }

    private void recordStartPoints(PointerTracker tracker) {
        // Baselines for the direction checks in exceedsSpanSlop; they are retaken whenever a
        // finger is outside safeRect, so motion near the screen edge never counts.
        PointF firstPoint = tracker.getCurrentPoint(tracker.findSlot(firstPointerId));
        firstStartX = firstPoint.x;
        firstStartY = firstPoint.y;
        PointF secondPoint = tracker.getCurrentPoint(tracker.findSlot(secondPointerId));
        secondStartX = secondPoint.x;
        secondStartY = secondPoint.y;
    }

    private boolean exceedsSpanSlop(PointerTracker tracker) {
        int first = tracker.findSlot(firstPointerId);
        int second = tracker.findSlot(secondPointerId);
        PointF firstPoint = tracker.getCurrentPoint(first);
        PointF secondPoint = tracker.getCurrentPoint(second);

        // A finger outside the safe area moves the baselines and reports no slop crossing.
        if (!isInsideSafeRect(firstPoint) || !isInsideSafeRect(secondPoint)) {
            recordStartPoints(tracker);
            return false;
        }

        float firstDX = firstPoint.x - firstStartX;
        float firstDY = firstPoint.y - firstStartY;
        float secondDX = secondPoint.x - secondStartX;
        float secondDY = secondPoint.y - secondStartY;
        // Fingers moving in opposite directions on an axis have a negative product: for example
        // first dx +10 and second dx -12. Then only the span change against the slop decides.
        if (firstDX * secondDX < 0) {
            return Math.abs(initialSpan - currentSpan) > spanSlop;
        }
        if (firstDY * secondDY < 0) {
            return Math.abs(initialSpan - currentSpan) > spanSlop;
        }

        // Otherwise it is true only when a finger has not moved on each axis and the span changed
        // past the slop. Example: first finger still, second pulled 60 px away with slop 45, gives
        // true. A parallel drag (dx 10 and 8) gives false.
        return firstDX * secondDX == 0 && firstDY * secondDY == 0 && Math.abs(currentSpan - initialSpan) > spanSlop;
    }

    private void updateSpan(PointerTracker tracker) {

        boolean isFirstPresent = tracker.hasPointer(firstPointerId);

        // Uses whichever tracked finger is still down; the other is taken as the lifted point.
        int pointId = isFirstPresent ? tracker.findSlot(firstPointerId) : tracker.findSlot(secondPointerId);

        PointF current = tracker.getCurrentPoint(pointId);
        PointF lifted = tracker.getLiftedPoint();

        float dx = current.x - lifted.x;
        float dy = current.y - lifted.y;

        // The old span shifts to previousSpan so isSpanDecreasing still compares consecutive
        // values.
        previousSpan = currentSpan;
        currentSpan = (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * midX and midY hold the tracker's midpoint. previousDeltaX/Y and currentDeltaX/Y hold its delta
     * values.
     */
    private void updateFingerState(PointerTracker tracker) {
        int firstPointer = tracker.findSlot(firstPointerId);
        int secondPointer = tracker.findSlot(secondPointerId);
        midX = tracker.getCurrentMidX(firstPointer, secondPointer);
        midY = tracker.getCurrentMidY(firstPointer, secondPointer);
        previousDeltaX = tracker.getDeltaX(firstPointer, secondPointer);
        previousDeltaY = tracker.getDeltaY(firstPointer, secondPointer);
        currentDeltaX = tracker.getCurrentDeltaX(firstPointer, secondPointer);
        currentDeltaY = tracker.getCurrentDeltaY(firstPointer, secondPointer);
        currentSpan = tracker.getCurrentDistance(firstPointer, secondPointer);
        previousSpan = tracker.getPreviousDistance(firstPointer, secondPointer);

        PointF secondCurrent = tracker.getCurrentPoint(secondPointer);
        PointF firstCurrent = tracker.getCurrentPoint(firstPointer);
        PointF firstPrev = tracker.getPreviousPoint(firstPointer);
        PointF secondPrev = tracker.getPreviousPoint(secondPointer);
        // Per-finger movement since the tracker's previous sample, kept separate from the midpoint
        // deltas above.
        firstDeltaX = firstCurrent.x - firstPrev.x;
        firstDeltaY = firstCurrent.y - firstPrev.y;
        secondDeltaX = secondCurrent.x - secondPrev.x;
        secondDeltaY = secondCurrent.y - secondPrev.y;

        int minX;
        int maxX;
        // Orders the coordinates so the Rect is well formed. Example: (300.7, 200) and (100.2,
        // 400) give (100, 200, 300, 400) after truncation.
        if (firstCurrent.x < secondCurrent.x) {
            minX = (int) firstCurrent.x;
            maxX = (int) secondCurrent.x;
        } else {
            minX = (int) secondCurrent.x;
            maxX = (int) firstCurrent.x;
        }

        int minY;
        int maxY;
        if (firstCurrent.y < secondCurrent.y) {
            minY = (int) firstCurrent.y;
            maxY = (int) secondCurrent.y;
        } else {
            minY = (int) secondCurrent.y;
            maxY = (int) firstCurrent.y;

        }
        spanRect.set(minX, minY, maxX, maxY);
    }

    @Override
    public GestureListener getCurrentListener() {
        return getScaleListener();
    }

}
