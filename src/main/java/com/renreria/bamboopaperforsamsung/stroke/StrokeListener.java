/*
 * Listener that WritingTouchHandler feeds: tryAppend at touch start, canAppend and appendAndUpdate
 * during the stroke, and onTick on finished gestures.
 */
package com.renreria.bamboopaperforsamsung.stroke;

import com.renreria.bamboopaperforsamsung.gesture.GestureListener;
import com.renreria.bamboopaperforsamsung.smoothing.TouchPoint;

public interface StrokeListener extends GestureListener {
    public void onTick(long time);
    public boolean tryAppend(TouchPoint point);
    public boolean canAppend(TouchPoint point);
    public boolean appendAndUpdate(TouchPoint point);
}
