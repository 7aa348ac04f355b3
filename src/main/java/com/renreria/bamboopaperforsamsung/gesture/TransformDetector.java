/*
 * Tracks two pointers and, within a short window after touch start, checks whether they move
 * together before handing updates to a scale listener. onTouchStart resets state and sizes the
 * thresholds. onTouchMove picks or replaces the pair and calls updateTracking to refresh focus,
 * deltas and span. It uses isMoving to gate onScaleBegin on the active listeners, and then calls
 * onScale on each move while transforming. onTouchEnd, onGesture and cancelListener end the
 * transform. A focus offset keeps the reported focus continuous when one tracked pointer drops out
 * and returns.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import android.graphics.PointF;

import java.util.Iterator;

/**
 * Detects two-pointer transformation gestures and notifies the current
 * {@link ScaleGestureListener}.
 */
public class TransformDetector extends Gesture
{
    private static final String logTag = TransformDetector.class.getSimpleName();
    
    /**
     * These are static, so every instance shares them. onTouchStart rewrites them from the display
     * density, and isMoving reads them.
     */
    private static int touchSlop;
    private static int maxSpan;

    /**
     * Longest time, in event-time units, that may pass after touch start for a transform to begin.
     * Once it is exceeded, onTouchMove sets finished.
     */
    private static final int TRANSFORM_WATCHDOG = 300;

    /**
     * Time of the move on which isMoving first passed.
     */
    private long lastEventTime;
    /**
     * Ids of the tracked pair, where -1 means none. onTouchStart seeds pointerId1 with the first
     * pointer.
     */
    private int pointerId1;
    private int pointerId2;
    /**
     * Set while only one tracked pointer is found, so the next two-pointer update folds the jump
     * into the focus offset.
     */
    private boolean focusJumped;
    /**
     * While true, onTouchMove returns false at once. resetState clears it.
     */
    private boolean finished;
    private float focusX;
    private float focusY;
    private float deltaX;
    private float deltaY;
    private float startFocusX;
    private float startFocusY;
    private float span;
    private boolean transforming;
    private float previousSpan;
    private long startTime;
    /**
     * Added to the focus in the getters so the reported focus does not jump when the tracked
     * pointer set changes.
     */
    private float focusOffsetX;
    private float focusOffsetY;
    private float prevDeltaX;
    private float prevDeltaY;
    /**
     * Stays -1 until the first two-pointer update, then holds the first nonzero span.
     */
    private float initialSpan;
    /**
     * Movement of each tracked pointer between its previous and current point. isMoving compares
     * the signs of these values.
     */
    private float pointer1DeltaX;
    private float pointer1DeltaY;
    private float pointer2DeltaX;
    private float pointer2DeltaY;

    /**
     * Returns the first current id that differs from exceptionId, or -1 if there is none. Passing
     * -1 therefore yields the first id.
     */
    private int findOtherPointer(PointerTracker tracker, int exceptionId) 
    {
        int[] pointerIds = tracker.getPointerIds();
        
        for (int i = 0; i < pointerIds.length; i++) 
        {
            if (pointerIds[i] != exceptionId) 
                return pointerIds[i];
        }
        
        return -1;
    }

    /**
     * Leaves startFocusX/Y, startTime, lastEventTime and the per-pointer deltas untouched. It also
     * clears finished, so any caller that needs finished set must assign it after this call.
     */
    private void resetState() 
    {
        pointerId1 = -1;
        pointerId2 = -1;
        transforming = false;
        finished = false;
        focusJumped = false;
        focusX = focusY = 0;
        prevDeltaX = prevDeltaY = 0;
        deltaY = deltaX = 0;
        previousSpan = span = 0;
        initialSpan = -1;
        focusOffsetX = focusOffsetY = 0;
    }

    /**
     * Records the pair midpoint at the moment the pair is chosen. The translation getters measure
     * from this point.
     */
    private void captureStartFocus(PointerTracker tracker) 
    {
        int slot1 = tracker.findSlot(pointerId1);
        int slot2 = tracker.findSlot(pointerId2);
        
        startFocusX = tracker.getCurrentMidX(slot1, slot2);
        startFocusY = tracker.getCurrentMidY(slot1, slot2);
    }
    
    // both pointers move the same direction on one axis while the other axis stays within the slop
    private boolean isMoving()
    {
        // Example with density 2, so touchSlop is 30 and maxSpan is 360. The x deltas 5 and 3 give
        // a product of 15, which is above 0. A delta-y change of 4 is below 30, and a span of 200
        // is not above 360, so the result is true. Opposite signs, as in a pinch, fail the product
        // test.
        return !(span > maxSpan)
            && (pointer1DeltaX * pointer2DeltaX > 0 && Math.abs(deltaY - prevDeltaY) < touchSlop
                || pointer1DeltaY * pointer2DeltaY > 0 && Math.abs(deltaX - prevDeltaX) < touchSlop);
    }
    
    private void updateTracking(PointerTracker tracker)
    {
        int slot1 = tracker.findSlot(pointerId1);
        int slot2 = tracker.findSlot(pointerId2);
        // Holds the slot that was found when exactly one of the pair is missing, because max picks
        // it over -1. For example, slot1 = -1 and slot2 = 0 give 0. With both slots found, it is
        // -1.
        int invalidSlot = (slot1 == -1 || slot2 == -1) ? Math.max(slot1, slot2) : -1;
        
        if (invalidSlot != -1)
        {
            /* two pointers were again tracked */
            focusJumped = true;
            PointF currentPoint = tracker.getCurrentPoint(invalidSlot);
            
            /* compute current offset by last offset and last focus */
            
            if (deltaX != 0)
                focusOffsetX = focusX - currentPoint.x;
            
            if (deltaY != 0)
                focusOffsetY = focusY - currentPoint.y;
            
            focusX = currentPoint.x;
            focusY = currentPoint.y;

            prevDeltaX = deltaX;
            prevDeltaY = deltaY;
            
            // Zeroed so the next two-pointer update starts fresh, while the prev values keep the
            // last pair reading.
            previousSpan = span = deltaX = deltaY = 0;
            
            // Only the surviving pointer gets a delta. The other is zeroed, so both sign products
            // in isMoving are 0 and the test fails.
            if (invalidSlot == slot1)
            {
                PointF previousPoint = tracker.getPreviousPoint(invalidSlot);
                pointer1DeltaX = focusX - previousPoint.x;
                pointer1DeltaY = focusY - previousPoint.y;                
                pointer2DeltaX = pointer2DeltaY = 0;
            }
            else
            {
                PointF previousPoint = tracker.getPreviousPoint(invalidSlot);
                pointer2DeltaX = focusX - previousPoint.x;
                pointer2DeltaY = focusY - previousPoint.y;
                pointer1DeltaX = pointer1DeltaY = 0;
            }
        }
        else
        {
            float prevFocusX = focusX;
            float prevFocusY = focusY;
            focusX = tracker.getCurrentMidX(slot1, slot2);
            focusY = tracker.getCurrentMidY(slot1, slot2);
            
            // Continuing the example: the lone pointer is at 80 with offset 20, and the pair
            // returns with midpoint 150. The offset becomes 20 + 80 - 150 = -50, so getFocusX =
            // 150 - 50 = 100.
            if (focusJumped) 
            {
                focusOffsetX += (prevFocusX - focusX);
                focusOffsetY += (prevFocusY - focusY);
                focusJumped = false;
            }
            
            // isMoving compares the change between these two tracker readings with touchSlop on
            // the axis the pointers are not moving along.
            prevDeltaX = tracker.getDeltaX(slot1, slot2);
            prevDeltaY = tracker.getDeltaY(slot1, slot2);
            
            deltaX = tracker.getCurrentDeltaX(slot1, slot2);
            deltaY = tracker.getCurrentDeltaY(slot1, slot2);
            
            // Current and previous distance between the pair. isMoving rejects a span above
            // maxSpan.
            span = tracker.getCurrentDistance(slot1, slot2);
            previousSpan = tracker.getPreviousDistance(slot1, slot2);
            
            PointF currentPoint1 = tracker.getCurrentPoint(slot1);
            PointF currentPoint2 = tracker.getCurrentPoint(slot2);
            
            PointF previousPoint1 = tracker.getPreviousPoint(slot1);
            PointF previousPoint2 = tracker.getPreviousPoint(slot2);
            
            pointer1DeltaX = currentPoint1.x - previousPoint1.x;
            pointer1DeltaY = currentPoint1.y - previousPoint1.y;
            pointer2DeltaX = currentPoint2.x - previousPoint2.x;
            pointer2DeltaY = currentPoint2.y - previousPoint2.y;
        }
    }

    public TransformDetector(int priority)
    {
        super(priority);
        
    }
    
    public float getStartFocusX()
    {
        return startFocusX;
    }
    
    @Override
    public void cancelListener(GestureListener listener)
    {
        // finished is set after resetState because resetState clears it. Later moves are then
        // ignored until the next onTouchStart.
        super.cancelListener(listener);
        resetState();
        finished = true;
    }

    @Override
    public boolean onTouchStart(PointerTracker tracker)
    {
        resetState();
        // pointerId2 stays -1 here, so the first move with several pointers picks the second
        // pointer.
        pointerId1 = tracker.getPointerIds()[0];

        float density = tracker.getContext().getResources().getDisplayMetrics().density;
        // Example with density 2: touchSlop = (int)(30 + 0.5) = 30, and maxSpan = (int)(360 + 0.5)
        // = 360.
        touchSlop   = (int) (density * 1.5f * 10 + 0.5f);
        maxSpan     = (int) (density * 1.5f * 120 + 0.5f);
        startTime = tracker.getLastEvent().getEventTime();
        
        return false;
    }

    public ScaleGestureListener getTransformListener()
    {
        return (ScaleGestureListener) super.getCurrentListener();
    }
    
    @Override
    public void onGesture(GestureType gt, int gestureAction, long downTime) 
    {
        // The transform ends on INSTANT action 4 or CONTINUOUS action 3. An active transform gets
        // onScaleEnd first, and finished is set in both cases so later moves are ignored.
        if (((gt == GestureType.INSTANT) && (gestureAction == 4)) ||
            ((gt == GestureType.CONTINUOUS) && (gestureAction == 3))
        )
        {
            if (transforming)
            {
                if (getTransformListener() != null)
                    getTransformListener().onScaleEnd(this);
                
                resetState();
            }

            finished = true;
        }

    }

    
    @Override
    public boolean onTouchMove(PointerTracker tracker)
    {
        if (finished)
            return false;
        
        boolean ret = false;
        int pointerCount = tracker.getPointerCount();
        boolean pointer1Down = tracker.hasPointer(pointerId1);
        boolean pointer2Down = tracker.hasPointer(pointerId2);
        boolean anyPointerIsDown = pointer1Down || pointer2Down;
        
        if (!transforming)
        {
            // two pointer lag check - MAXIMALER ZEITRAUM FUER TRANSFORM
            if (tracker.getLastEvent().getEventTime() - startTime > TRANSFORM_WATCHDOG)
            {
                finished = true;
                return false;
            }
            
            if (pointerCount > 1)
            {
                // If neither id is present, the first two ids are taken. If one id was lost, it is
                // replaced by another pointer that differs from the kept id. The start focus is
                // recaptured each time the pair changes.
                if (!anyPointerIsDown)
                {
                    pointerId1 = findOtherPointer(tracker, -1);
                    pointerId2 = findOtherPointer(tracker, pointerId1);
                    captureStartFocus(tracker);
                }
                else if (!pointer1Down)
                {
                    pointerId1 = findOtherPointer(tracker, pointerId2);
                    captureStartFocus(tracker);
                }
                else if (!pointer2Down)
                {
                    pointerId2 = findOtherPointer(tracker, pointerId1);
                    captureStartFocus(tracker);
                }
                
                updateTracking(tracker);
                
                // Also retakes the span while it is still 0.
                if (initialSpan == -1 || initialSpan == 0)
                {
                    initialSpan = span;
                }
                
                if (isMoving())
                {
                    // Action 1 is notified before the listeners are asked. The first listener, in
                    // iteration order, whose onScaleBegin returns true becomes current after
                    // action 3. If none accepts, action 2 is sent, transforming stays false, and
                    // later moves retry within the watchdog window.
                    notifyGesture(GestureType.CONTINUOUS, 1, startTime);
                    lastEventTime = tracker.getLastEvent().getEventTime();
                    
                    Iterator< GestureListener > iterator = getActiveListeners().iterator();
                    
                    while (iterator.hasNext())
                    {
                        GestureListener listener = iterator.next();
                        
                        transforming = ((ScaleGestureListener)listener).onScaleBegin(this);
                        
                        if (transforming) 
                        {
                            notifyGesture(GestureType.CONTINUOUS, 3, startTime);
                            setCurrentListener(listener);
                            return true;
                        }
                    }
                    
                    notifyGesture(GestureType.CONTINUOUS, 2, startTime);
                }
                else
                {
                    ret = false;
                }
            }
        }
        else
        {
            if (anyPointerIsDown)
            {
                // With one tracked pointer left, the single-pointer branch of updateTracking keeps
                // the focus continuous while onScale keeps running.
                updateTracking(tracker);

                if (getTransformListener() != null)
                    getTransformListener().onScale(this);
                
                ret = true;
            }
            else
            {
                // Both tracked pointers are up: ends the scale and resets, which also clears
                // transforming.
                if (getTransformListener() != null)
                    getTransformListener().onScaleEnd(this);
 
                resetState();
                
                ret = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Return the current x coordinate of the focal point, including
     * the accumulated focus offset.
     * 
     * @return The current x coordinate of the focal point.
     */
    public float getFocusX()
    {
        return focusX + focusOffsetX;
    }
    
    @Override
    public boolean onTouchEnd(PointerTracker tracker)
    {
        boolean ret = false;
        
        // An end event outside a transform returns false and leaves the state for onTouchMove to
        // time out.
        if (transforming)
        {
            int recentUp = (int) (tracker.getLastEvent().getEventTime() - lastEventTime);

            if (getTransformListener() != null)
                getTransformListener().onScaleEnd(this);
            
            resetState();
            // Clears the current listener along with the tracking state.
            setCurrentListener(null);
            
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * Return the horizontal translation of the focal point since the
     * start focus was captured.
     * 
     * @return Translation in pixels.
     */
    public float getTranslationX()
    {
        // Example: a start focus of 100, a focus of 130 and an offset of -10 give 20.
        return focusX + focusOffsetX - startFocusX;
    }
    
    /**
     * Return the vertical translation of the focal point since the
     * start focus was captured.
     * 
     * @return Translation in pixels.
     */
    public float getTranslationY()
    {
        return focusY + focusOffsetY - startFocusY;
    }
    
    @Override
    public GestureListener getCurrentListener()
    {
        // Routes base-class lookups of the current listener through the ScaleGestureListener cast.
        return getTransformListener();
    }
}
