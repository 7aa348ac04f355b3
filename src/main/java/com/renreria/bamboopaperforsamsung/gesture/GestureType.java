/*
 * Kinds of notification; CONTINUOUS with state 3 makes GestureDispatcher pick an active gesture.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public enum GestureType {
   INSTANT,
   CONTINUOUS
}
