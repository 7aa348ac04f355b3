/*
 * Base listener type; Gesture.removeListener and TapGesture.onGesture call onCancel when a
 * listener's gesture is abandoned.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public interface GestureListener {
   public void onCancel();
}
