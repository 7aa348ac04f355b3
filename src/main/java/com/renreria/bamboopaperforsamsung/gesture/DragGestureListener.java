package com.renreria.bamboopaperforsamsung.gesture;

/**
 * Drag and fling each have begin, update and end callbacks, passed the ScaleGesture.
 */
public interface DragGestureListener extends GestureListener {
   public boolean onDragBegin(ScaleGesture detector);

   public boolean onDrag(ScaleGesture detector);

   public boolean onDragEnd(ScaleGesture detector);

   public boolean onFlingBegin(ScaleGesture detector);

   public boolean onFling(ScaleGesture detector);

   public boolean onFlingEnd(ScaleGesture detector);
}
