/*
 * Adds an onContext callback, passed a MultiTouchDetector, to GestureListener.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public interface ContextGestureListener extends GestureListener {
   public boolean onContext(MultiTouchDetector detector);
}
