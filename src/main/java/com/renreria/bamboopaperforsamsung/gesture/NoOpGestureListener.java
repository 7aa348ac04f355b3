/*
 * Implements every GestureTargetListener callback by doing nothing and returning false, so it
 * consumes no event. In GestureHandler, a false onSingleTapConfirmed lets the loop go on to the
 * next listener, and the notification keeps its unconsumed value. The class is not final, so a
 * subclass can override just the callbacks it needs.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public class NoOpGestureListener implements GestureTargetListener {
   @Override
   public void onCancel() {

   }

   @Override
   public boolean onSingleTapConfirmed(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onSingleTap(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onHold(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onDragStart(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onHoldEnd(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onHoldMove(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onDoubleTap(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onDragMove(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onRelease(TapHoldGesture tapHoldGesture) {
      return false;
   }
}
