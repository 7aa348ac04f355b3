package com.renreria.bamboopaperforsamsung.gesture;

/**
 * Returning true consumes the event; GestureHandler stops at the first listener whose
 * onSingleTapConfirmed returns true.
 */
public interface GestureTargetListener extends GestureListener {
   public boolean onSingleTapConfirmed(TapHoldGesture detector);

   public boolean onSingleTap(TapHoldGesture detector);

   public boolean onHold(TapHoldGesture detector);

   public boolean onDragStart(TapHoldGesture detector);

   public boolean onHoldEnd(TapHoldGesture detector);

   public boolean onHoldMove(TapHoldGesture detector);

   public boolean onDoubleTap(TapHoldGesture detector);

   public boolean onDragMove(TapHoldGesture detector);

   public boolean onRelease(TapHoldGesture detector);
}
