package com.renreria.bamboopaperforsamsung.gesture;

/**
 * Declines every callback by returning false and ignores cancel. Extend it to override only the
 * callbacks a listener needs.
 */
public class NoOpGestureListener implements GestureTargetListener {
   @Override
   public void onCancel() {

   }

   @Override
   public boolean onDown(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onMove(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onUp(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onLongPress(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onDoubleTap(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onPinchStart(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onPinch(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onPinchEnd(TapHoldGesture tapHoldGesture) {
      return false;
   }

   @Override
   public boolean onRotate(TapHoldGesture tapHoldGesture) {
      return false;
   }
}
