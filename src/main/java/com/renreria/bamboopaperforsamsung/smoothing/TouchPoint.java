/*
 * Holds one sampled pointer reading as a mutable object that callers refill instead of allocating
 * one per event. The reading covers position, size, pressure, speed, preferred size, pointer id,
 * pen action and event time. obtain and copy fill the instance passed in and allocate only when it
 * is null, so a caller can keep one instance and refill it from each MotionEvent. Speed, preferred
 * size and pen action never come from the event; callers set them through their setters, and
 * copyFrom carries them along.
 */
package com.renreria.bamboopaperforsamsung.smoothing;

import android.view.MotionEvent;

/**
 * This class defines virtual data-structure to describe drawing pointer - either as finger/stylus/mouse.
 */
public class TouchPoint {

    private float x;
    private float y;
    private float size;
    private float pressure;
    private float speed;
    private float prefSize;
    private boolean eraser;
    private int id;
    private int penAction;
    private long eventTime;

    public TouchPoint() {
    }

    /**
     * Uses the event's index-free getters, which read pointer 0, and the tool type of pointer 0.
     * When origin is reused, its id, speed, preferred size and pen action keep the values from its
     * earlier use.
     */
    public static TouchPoint obtain(final TouchPoint origin, final MotionEvent event) {
        final TouchPoint notNull = (origin != null) ? origin : new TouchPoint();
        notNull.set(event.getX(), event.getY(), event.getSize(), event.getPressure(), event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS, event.getEventTime());
        return notNull;
    }

    /**
     * Returns null whenever src is null, even if a target was given; that target is then left as
     * it was.
     */
    public static TouchPoint copy(final TouchPoint to, final TouchPoint src) {
        TouchPoint next = null;
        if (src != null) {
            next = to != null ? to : new TouchPoint();
            next.copyFrom(src);
        }
        return next;
    }

    private void setId(final int id) {
        this.id = id;
    }

    public float getX() {
        return x;
    }

    public void setX(final float x) {
        this.x = x;
    }

    public void set(final float x, final float y, final float size, final float pressure, final boolean eraser, final long eventTime) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.pressure = pressure;
        this.eraser = eraser;
        this.eventTime = eventTime;
    }

    public void setPenAction(final int penAction) {
        this.penAction = penAction;
    }

    /**
     * Unlike obtain, takes the coordinates and pointer id from pointer idx; size, pressure, eraser
     * flag and time stay as they were.
     */
    public void updatePointer(final MotionEvent event, final int idx) {
        this.setX(event.getX(idx));
        this.setY(event.getY(idx));
        this.setId(event.getPointerId(idx));
    }

    /**
     * Copies every field, so the two points match afterwards; src must be non-null.
     */
    public void copyFrom(final TouchPoint src) {
        this.x = src.x;
        this.y = src.y;
        this.size = src.size;
        this.pressure = src.pressure;
        this.penAction = src.penAction;
        this.speed = src.speed;
        this.prefSize = src.prefSize;
        this.eraser = src.eraser;
        this.setId(src.getId());
        this.eventTime = src.getEventTime();
    }

    public float getY() {
        return y;
    }

    public void setY(final float y) {
        this.y = y;
    }

    public float getPressure() {
        return pressure;
    }

    public void setSpeed(final float speed) {
        this.speed = speed;
    }

    public float getSize() {
        return size;
    }

    public void setPrefSize(final float prefSize) {
        this.prefSize = prefSize;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getPenAction() {
        return penAction;
    }

    public int getId() {
        return id;
    }

    public float getPrefSize() {
        return prefSize;
    }

    public boolean isEraser() {
        return eraser;
    }

    public String toDebugString() {
        return "[id=" + this.getId() + " | penaction=" + this.getPenAction() + " | x=" + this.getX() + " | y=" + this.getY()
                + " | size=" + this.size + " | pressure=" + this.pressure + " | pref.size=" + this.prefSize
                + " | speed=" + this.speed + "]";
    }
}
