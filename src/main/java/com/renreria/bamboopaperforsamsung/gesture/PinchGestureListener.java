package com.renreria.bamboopaperforsamsung.gesture;

/**
 * Pinch start, update and end, a quick spread or shrink fling on release, and a slow release, each
 * passed the ScaleGesture.
 */
public interface PinchGestureListener extends GestureListener {
   public boolean onSpreadFling(ScaleGesture detector);

   public boolean onPinchStart(ScaleGesture detector);

   public boolean onPinchEnd(ScaleGesture detector);

   public boolean onPinchRelease(ScaleGesture detector);

   public boolean onPinch(ScaleGesture detector);

   public boolean onShrinkFling(ScaleGesture detector);
}
