/*
 * Passes a gesture's state change to every registered GestureObserver, the most recently
 * registered first, while holding the observer list lock.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import android.database.Observable;

public class GestureObservable extends Observable {
   public void dispatch(Gesture gesture, GestureType type, int state, long time) {
      synchronized (mObservers) {
         for (int i = mObservers.size() - 1; i >= 0; i--) {
            ((GestureObserver) mObservers.get(i)).onGestureChanged(gesture, type, state, time);
         }
      }
   }
}
