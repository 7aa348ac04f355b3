/*
 * Orders gestures by descending priority: priorities 5 and 2 give 2 - 5 = -3, so the gesture with
 * priority 5 sorts first.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import java.util.Comparator;

class GesturePriorityComparator implements Comparator {
   public int comparePriority(Gesture lhs, Gesture rhs) {
      return rhs.getPriority() - lhs.getPriority();
   }

   @Override
   public int compare(Object lhs, Object rhs) {
      return comparePriority((Gesture) lhs, (Gesture) rhs);
   }
}
