/*
 * Narrows the inherited region and hit tests: after setAllowOutside(false) both fail whenever
 * detector.isStylus() is true, and the hit test also fails while setEnabled(false) is in effect.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public abstract class RegionFilterListener extends RegionedGestureListener {
   private boolean allowOutside = true;
   private boolean enabled = true;

   public void setAllowOutside(boolean allow) {
      allowOutside = allow;
   }

   @Override
   protected boolean hasRegion(int pointerId, TapHoldGesture detector) {
      return super.hasRegion(pointerId, detector) && (allowOutside || !detector.isStylus());
   }

   public void setEnabled(boolean enable) {
      enabled = enable;
   }

   @Override
   protected boolean isHit(int pointerId, TapHoldGesture detector) {
      return super.isHit(pointerId, detector) && enabled && (allowOutside || !detector.isStylus());
   }
}
