package com.renreria.bamboopaperforsamsung.gesture;

/**
 * Returning true consumes the event; GestureHandler stops at the first listener whose onDown
 * returns true.
 */
public interface GestureTargetListener extends GestureListener {
   public boolean onDown(TapHoldGesture detector);

   public boolean onMove(TapHoldGesture detector);

   public boolean onUp(TapHoldGesture detector);

   public boolean onLongPress(TapHoldGesture detector);

   public boolean onDoubleTap(TapHoldGesture detector);

   public boolean onPinchStart(TapHoldGesture detector);

   public boolean onPinch(TapHoldGesture detector);

   public boolean onPinchEnd(TapHoldGesture detector);

   public boolean onRotate(TapHoldGesture detector);
}
