/*
 * Base for touch gestures. GestureDispatcher calls begin on ACTION_DOWN, then continueTouch and
 * endTouch, which reach the subclass's onTouchStart, onTouchMove and onTouchEnd only while the
 * gesture is active. begin snapshots the registered listeners, and a gesture with no listeners
 * stays inactive for the whole touch. Subclasses report results through notifyGesture, which
 * reaches observers such as GestureDispatcher, which passes each change on to every other
 * gesture's onGesture. The listeners list also serves as the lock for both listener lists.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import java.util.ArrayList;

public abstract class Gesture {
   private GestureObservable notifier;
   private ArrayList listeners;
   /**
    * Snapshot of listeners taken in begin, so a listener added mid-touch is first offered the next
    * touch.
    */
   private ArrayList activeListeners;
   private GestureListener currentListener;
   /**
    * Gesture itself never reads this; GestureDispatcher only lets an enabled gesture become its
    * active gesture.
    */
   private boolean enabled;
   /**
    * Read by GestureDispatcher: an exclusive gesture keeps receiving move and end events even
    * while another gesture is active, though its result is then ignored.
    */
   private boolean exclusive;
   private boolean active;
   /**
    * GestureDispatcher sorts its gestures by this value, highest first.
    */
   private int priority;

   protected Gesture() {
      this(true, 0);
   }

   protected Gesture(int priority) {
      this(true, priority);
   }

   protected Gesture(boolean enabled, int priority) {
      notifier = new GestureObservable();
      listeners = new ArrayList();
      activeListeners = new ArrayList();
      this.enabled = enabled;
      exclusive = false;
      this.priority = priority;
   }

   protected abstract boolean onTouchStart(PointerTracker detector);

   protected abstract boolean onTouchMove(PointerTracker detector);

   protected abstract boolean onTouchEnd(PointerTracker detector);

   /**
    * Null and duplicate listeners are ignored.
    */
   public void addListener(GestureListener listener) {
      synchronized (listeners) {
         if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
         }
      }
   }

   /**
    * A listener that was current gets onCancel before currentListener is cleared, so
    * getCurrentListener no longer returns it.
    */
   public void removeListener(GestureListener listener) {
      synchronized (listeners) {
         listeners.remove(listener);

         if (currentListener == listener) {
            cancelListener(listener);
            currentListener = null;
         }

         activeListeners.remove(listener);
      }
   }

   public void cancelListener(GestureListener listener) {
      listener.onCancel();
   }

   public void notifyGesture(GestureType type, int state, long time) {
      notifier.dispatch(this, type, state, time);
   }

   public void addObserver(GestureObserver observer) {
      notifier.registerObserver(observer);
   }

   public abstract void onGesture(GestureType type, int state, long time);

   /**
    * TapGesture.onGesture tests the same type and state pair to cancel itself when another gesture
    * reports it.
    */
   protected boolean isGestureEnd(GestureType type, int state) {
      return (type == GestureType.INSTANT && state == 4) || (type == GestureType.CONTINUOUS && state == 3);
   }

   public final boolean begin(PointerTracker detector) {
      // Refilled from listeners under the lock below, so the snapshot matches the registered set
      // at this touch's start.
      activeListeners.clear();

      boolean result = false;

      synchronized (listeners) {
         activeListeners.addAll(listeners);

         if (activeListeners.size() != 0) {
            setActive(true);
            result = onTouchStart(detector);
         }
         else {
            setActive(false);
         }
      }

      return result;
   }

   /**
    * Returns false without reaching the subclass while inactive, for example when begin found no
    * listeners.
    */
   public final boolean continueTouch(PointerTracker detector) {
      return isActive() ? onTouchMove(detector) : false;
   }

   public final boolean endTouch(PointerTracker detector) {
      return isActive() ? onTouchEnd(detector) : false;
   }

   protected void setCurrentListener(GestureListener listener) {
      currentListener = listener;
   }

   public GestureListener getCurrentListener() {
      return currentListener;
   }

   public int getPriority() {
      return priority;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean value) {
      enabled = value;
   }

   public void setExclusive(boolean value) {
      exclusive = value;
   }

   public boolean isExclusive() {
      return exclusive;
   }

   public boolean isActive() {
      return active;
   }

   public void setActive(boolean value) {
      active = value;
   }

   /**
    * A copy: a listener offered the event may detach itself or others (ReadZoomListener.onPinchStart).
    */
   protected ArrayList<GestureListener> getActiveListeners() {
      synchronized (listeners) {
         return new ArrayList<GestureListener>(activeListeners);
      }
   }
}
