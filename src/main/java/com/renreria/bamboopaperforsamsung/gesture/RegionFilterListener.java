package com.renreria.bamboopaperforsamsung.gesture;

public abstract class RegionFilterListener extends RegionedGestureListener {
   private boolean allowOutside = true;
   private boolean enabled = true;

   public void setAllowOutside(boolean allow) {
      allowOutside = allow;
   }

   /**
    * Non-stylus downs always pass; stylus downs pass only while outside is allowed.
    */
   @Override
   protected boolean acceptsDown(int pointerId, TapHoldGesture detector) {
      return allowOutside || !detector.isStylus();
   }

   public void setEnabled(boolean enable) {
      enabled = enable;
   }

   /**
    * setEnabled gates moves only; downs ignore it.
    */
   @Override
   protected boolean acceptsMove(int pointerId, TapHoldGesture detector) {
      return enabled && (allowOutside || !detector.isStylus());
   }
}
