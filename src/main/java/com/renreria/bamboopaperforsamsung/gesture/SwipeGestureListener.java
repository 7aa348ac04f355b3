/*
 * A single onSwipe callback, passed a SinglePointerGesture.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public interface SwipeGestureListener extends GestureListener {
   public boolean onSwipe(SinglePointerGesture detector);
}
