/*
 * TapGesture offers onTap to each active listener until one returns true.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public interface TapGestureListener extends GestureListener {
   public boolean onTap(TapGesture detector);
}
