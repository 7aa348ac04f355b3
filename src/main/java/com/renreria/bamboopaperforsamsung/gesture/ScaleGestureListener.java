/*
 * Scale begin, update and end callbacks, each passed a TransformDetector.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public interface ScaleGestureListener extends GestureListener {
   public boolean onScaleBegin(TransformDetector detector);

   public boolean onScale(TransformDetector detector);

   public boolean onScaleEnd(TransformDetector detector);
}
