/*
 * Turns raw pointer events into stroke points and hands them to stroke listeners. processEvent
 * follows a single pointer from down to up. It filters by visibility and by the stylus and finger
 * settings, drops duplicates and other pointers, and tags each point with a pen action. It also
 * derives the point's speed and preferred size from the previous point. The touch start, move and
 * end callbacks route that point to the first active listener that accepted the stroke, and
 * onGesture sends ticks to every active listener. lastPoint and strokeActive carry the stroke
 * state across calls.
 */
package com.renreria.bamboopaperforsamsung.stroke;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.Releasable;
import com.renreria.bamboopaperforsamsung.gesture.Gesture;
import com.renreria.bamboopaperforsamsung.gesture.GestureListener;
import com.renreria.bamboopaperforsamsung.gesture.GestureType;
import com.renreria.bamboopaperforsamsung.gesture.PointerTracker;
import com.renreria.bamboopaperforsamsung.smoothing.TouchPoint;

public class WritingTouchHandler extends Gesture implements Releasable {
    private TouchPoint currentPoint;
    /**
     * Previous point of the followed pointer; null means no stroke is in progress, and the next
     * down starts one.
     */
    private TouchPoint lastPoint;
    private BambooPaperForSamsungActivity activity;
    /**
     * Set when a listener accepts the stroke in onTouchStart; onGesture clears it.
     */
    private boolean strokeActive;
    /**
     * Running pressure extremes over all events since construction; the first real pressure
     * replaces both start values.
     */
    private float maxPressure = -1.0f;
    private float minPressure = 100.0f;
    private VelocityTracker velocityTracker;
    
    public WritingTouchHandler(final int priority) {
        super(priority);
        // Pairs with the recycle() in release().
        this.velocityTracker = VelocityTracker.obtain();
    }
    
    /**
     * Asks the listener whether the point can be appended to its stroke.
     * 
     * @param listener the listener the stroke is bound to
     * @param point the point to test, may be null
     * @return false if the point is null or the listener refuses it
     */
    private boolean canChain(final StrokeListener listener, final TouchPoint point) {
        return point != null && listener.canAppend(point);
    }

    private TouchPoint processEvent(final PointerTracker pointerTracker) {
        // The activity here comes from the tracker's context, not from the attached field, so this
        // path works before attachActivity.
        final BambooPaperForSamsungActivity activity = (BambooPaperForSamsungActivity) pointerTracker
                .getContext();
        // Once smoothing stops stroking, the followed pointer is forgotten, so the next event
        // cannot extend an ended stroke.
        if (!activity.getBookSurface().getSmoothing().isStroking() && lastPoint != null) {
            lastPoint = null;
        }
        this.currentPoint = null;
        if (!(activity.getBookSurface().getVisibility() == View.VISIBLE)) {
            return currentPoint;
        }
        final MotionEvent motionEvent = pointerTracker.getLastEvent();
        // These locals hold the distance range from the input settings. They
        // are the bounds for remap below.
        final float minDistance = activity.getInputSettings().getMinDistance();
        final float maxDistance = activity.getInputSettings().getMaxDistance();
        // Every event that reaches this point feeds the tracker and the pressure range, even one
        // the tool filter drops below. Units of 1 give pixels per millisecond, capped at 1.0.
        velocityTracker.addMovement(motionEvent);
        velocityTracker.computeCurrentVelocity(1, 1.0f);
        this.minPressure = Math.min(motionEvent.getPressure(), this.minPressure);
        this.maxPressure = Math.max(motionEvent.getPressure(), this.maxPressure);
        final boolean stylusEnabled = activity.getInputSettings().isStylusEnabled();
        // A stylus passes when stylus input is enabled; any other tool, or a stylus while stylus
        // input is off, needs finger input enabled.
        if (!stylusEnabled || motionEvent.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            if (!activity.getInputSettings().isFingerEnabled()) {
                return currentPoint;
            }
        }
        currentPoint = TouchPoint.obtain(currentPoint, motionEvent);
        // pen actions: 0 = down, 1 = move, 2 = up
        final int actionCode = motionEvent.getActionMasked();
        if (actionCode == MotionEvent.ACTION_MOVE) {
            // A move with no stroke started yields no point.
            if (lastPoint == null) {
                currentPoint = null;
                return currentPoint;
            }
            // Only the followed pointer's position counts; other fingers in the same move are
            // ignored.
            final int currentPointerIdx = motionEvent.findPointerIndex(lastPoint.getId());
            if (currentPointerIdx == -1) {
                throw new RuntimeException("WritingTouchHandler: ACTION_MOVE; current pointer idx="
                        + currentPointerIdx + " last pointer id=" + lastPoint.getId());
            } else {
                if (motionEvent.getX(currentPointerIdx) == lastPoint.getX()
                        && motionEvent.getY(currentPointerIdx) == lastPoint.getY()) {
                    // ignore duplicate event
                    currentPoint = null;
                    return currentPoint;
                }
            }
            if (currentPoint != null) {
                final int lastIdx = motionEvent.findPointerIndex(lastPoint.getId());
                if (lastIdx == -1) {
                    throw new RuntimeException(
                            "WritingTouchHandler: PEN_MOVE. Last pointer id disappeared. This is not possible. Last pointerid = "
                                    + lastPoint.getId() + "; ");
                }
                currentPoint.updatePointer(motionEvent, lastIdx);
                currentPoint.setPenAction(1);
            }
        }
        else if (actionCode == MotionEvent.ACTION_DOWN) {
            // A first finger always starts a stroke, read at pointer index 0.
            currentPoint.updatePointer(motionEvent, 0);
            currentPoint.setPenAction(0);
        }
        else if (actionCode == MotionEvent.ACTION_UP) {
            // An up with no stroke in progress, e.g. after a filtered down, yields nothing.
            if (lastPoint == null) {
                currentPoint = null;
                return currentPoint;
            }
            currentPoint.updatePointer(motionEvent, 0);
            currentPoint.setPenAction(2);
        }
        else if (actionCode == MotionEvent.ACTION_POINTER_UP) {
            if (lastPoint == null) {
                currentPoint = null;
            }
            if (currentPoint != null) {
                final int index = motionEvent.getActionIndex();
                final int id = motionEvent.getPointerId(index);
                // Lifting another finger leaves the stroke running; only the followed pointer ends
                // it.
                if (id == lastPoint.getId()) {
                    currentPoint.updatePointer(motionEvent, index);
                    currentPoint.setPenAction(2);
                } else {
                    currentPoint = null;
                }
            }
        }
        else if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
            final int index = motionEvent.getActionIndex();
            final int id = motionEvent.getPointerId(index);
            // An extra finger starts a stroke only if none is in progress; otherwise it is
            // ignored, and a reused followed id throws.
            if (lastPoint == null) {
                currentPoint.updatePointer(motionEvent, index);
                currentPoint.setPenAction(0);
            } else {
                if (id == lastPoint.getId()) {
                    throw new RuntimeException("WritingTouchHandler: ACTION_POINTER_DOWN " +
                    		"Current pointer matches the previous one. No such case; ");
                }
                currentPoint = null;
            }
        }
        else if (actionCode == MotionEvent.ACTION_CANCEL) {
            // A cancel ends the stroke at its last position by repeating that point as an up.
            if (lastPoint != null) {
                currentPoint.copyFrom(lastPoint);
                currentPoint.setPenAction(2);
            } else {
                currentPoint = null;
            }
        }
        // Each stroke follows one pointer id from down to up, so a point carrying another id
        // throws here.
        if (currentPoint != null && lastPoint != null) {
            if (currentPoint.getId() != lastPoint.getId()) {
                throw new RuntimeException("Final check: current=" + currentPoint.toDebugString()
                        + " last=" + lastPoint.toDebugString());
            }
        }
        if (currentPoint != null) {
            if (lastPoint != null) {
                // Speed is the mean of the absolute velocity components; e.g. vx 0.4 and vy -0.2
                // px/ms give 0.3.
                final float speed = (Math.abs(velocityTracker.getYVelocity()) 
                        + Math.abs(velocityTracker.getXVelocity())) / 2;
                currentPoint.setSpeed(speed);
                // The gap to the previous point maps linearly onto 0..1; e.g. bounds 2 and 10 with
                // a gap of 6 give 0.5, and gaps beyond a bound saturate.
                final float mappedSize = StrokeMath.remap((float) StrokeMath.distance(
                        lastPoint, currentPoint), minDistance, maxDistance, 0.0f, 1.0f);
                float size = mappedSize;
                
                final float prefPointSize = lastPoint.getPrefSize();
                // Size moves at most the tolerance fraction from the previous size: a previous 0.5
                // with tolerance 0.2 stays within 0.4..0.6. The second point follows a size of 0,
                // so it is not clamped.
                if (prefPointSize > 0.0f) {
                    size = StrokeMath.clamp(mappedSize, prefPointSize, activity.getInputSettings()
                            .getSizeTolerance());
                }
                currentPoint.setPrefSize(size);
            } else {
                // The first point of a stroke has no predecessor, so its speed and size start at
                // 0.
                currentPoint.setSpeed(0.0f);
                currentPoint.setPrefSize(0.0f);
            }
            // An up ends the stroke; any other action makes this point the predecessor of the next
            // one.
            if (currentPoint.getPenAction() == 2) {
                lastPoint = null;
            } else {
                lastPoint = TouchPoint.copy(lastPoint, currentPoint);
            }
        }
        return currentPoint;
    }

    /**
     * Must be called before onGesture, which reads this field; any other activity type fails the
     * cast.
     */
    public void attachActivity(final Activity activity) {
        this.activity = (BambooPaperForSamsungActivity) activity;
    }

    @Override
    public boolean onTouchStart(final PointerTracker pointerTracker) {
        strokeActive = false;
        StrokeListener listener = null;
        final TouchPoint tp = processEvent(pointerTracker);
        if (tp == null) {
            return false;
        }
        // Listeners get the point in order, and the first whose tryAppend accepts it owns the
        // stroke. If none accepts, strokeActive stays false and later points reach no listener.
        for (GestureListener gl : getActiveListeners()) {
            listener = (StrokeListener) gl;
            strokeActive = listener.tryAppend(tp);
            if (strokeActive == true) {
                break;
            }
        }
        if (strokeActive) {
            setCurrentListener(listener);
            canChain(listener, tp);
        }
        return false;
    }
    
    @Override 
    public void onGesture(GestureType type, int phase, long time) {
        if (activity.getBookSurface().getVisibility() != View.VISIBLE) {
            return;
        }
        
        // && binds tighter than ||, so the unbracketed last pair groups like the first two. On a
        // matching phase every active listener ticks, not only the current one.
        if ((type == GestureType.CONTINUOUS && phase == 3) ||
                (type == GestureType.INSTANT && phase == 4) ||
                type == GestureType.INSTANT && phase == 5) {
            for (GestureListener gl : getActiveListeners()) {
                StrokeListener listener = (StrokeListener) gl;
                listener.onTick(time);
            }
            strokeActive = false;
        }
    }

    @Override
    public boolean onTouchMove(final PointerTracker pointerTracker) {
        final TouchPoint tp = processEvent(pointerTracker);
        if (tp == null) {
            return false;
        }
        // Points reach only the listener chosen in onTouchStart, and only while strokeActive
        // holds.
        if (strokeActive) {
            StrokeListener l = (StrokeListener) getCurrentListener();
            canChain(l, tp);
        }
        return false;
    }

    @Override
    public boolean onTouchEnd(final PointerTracker pointerTracker) {
        final TouchPoint tp = processEvent(pointerTracker);
        if (tp == null) {
            return false;
        }
        if (strokeActive) {
            StrokeListener l = (StrokeListener) getCurrentListener();
            // The final point goes to canAppend and then to appendAndUpdate on the same listener.
            canChain(l, tp);
            ((StrokeListener) getCurrentListener()).appendAndUpdate(tp);
        }
        return false;
    }

    @Override
    public void release() {
        // After this, onGesture must not be called, because it reads activity, nor the touch
        // calls, because the velocity tracker goes back to its pool.
        activity = null;
        velocityTracker.recycle();
    }
}
