/*
 * Receiver of gesture state changes; the default onGestureChanged ignores them.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public abstract class GestureObserver {
   public void onGestureChanged(Gesture gesture, GestureType type, int state, long time) {

   }
}
