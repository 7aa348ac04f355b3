/*
 * Routes each MotionEvent of a touch sequence to prioritized gestures through one shared
 * PointerTracker. On ACTION_DOWN every gesture begins. Once an enabled gesture reports CONTINUOUS
 * state 3 through the observer callback, it becomes the active gesture: it receives later events
 * first, and other non-exclusive gestures stop receiving them. Each gesture notification is
 * relayed to all other gestures via onGesture.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import android.content.Context;
import android.view.MotionEvent;

import com.renreria.bamboopaperforsamsung.Releasable;

import java.util.ArrayList;
import java.util.Collections;

public class GestureDispatcher extends GestureObserver implements Releasable {
   private static final String TAG = GestureDispatcher.class.getSimpleName();

   /**
    * Kept sorted by descending priority; null until the first addGesture, and handleTouch returns
    * false until then.
    */
   private ArrayList gestures;
   /**
    * Set by onGestureChanged and cleared at the end of each touch sequence.
    */
   private Gesture activeGesture;
   private PointerTracker tracker;
   private GesturePriorityComparator comparator;
   /**
    * True from an ACTION_DOWN until the matching UP or CANCEL; other actions outside that window
    * are dropped.
    */
   private boolean dispatching;

   public GestureDispatcher(Context context) {
      tracker = new PointerTracker(context);
      comparator = new GesturePriorityComparator();
   }

   /**
    * Ignores a gesture already present, re-sorts after each add, and subscribes this dispatcher to
    * the gesture's notifications.
    */
   public void addGesture(Gesture gesture) {
      if (gestures == null) {
         gestures = new ArrayList();
      }

      synchronized (gestures) {
         if (!gestures.contains(gesture)) {
            gestures.add(gesture);
            Collections.sort(gestures, comparator);
            gesture.addObserver(this);
         }
      }
   }

   /**
    * Runs synchronously inside a gesture's notifyGesture, often while handleTouch already holds
    * the gestures lock on the same thread; Java monitors are reentrant, so this does not block.
    */
   @Override
   public void onGestureChanged(Gesture gesture, GestureType type, int state, long time) {
      synchronized (gestures) {
         for (Gesture g : (ArrayList<Gesture>) gestures) {
            if (g != gesture) {
               g.onGesture(type, state, time);
            }
         }
      }

      // From here on the reporting gesture is served first on each event, and other non-exclusive
      // gestures are skipped.
      if (type == GestureType.CONTINUOUS && state == 3 && gesture.isEnabled()) {
         activeGesture = gesture;
      }
   }

   public boolean handleTouch(MotionEvent event) {
      boolean result = false;
      int action = event.getActionMasked();

      if (gestures == null) {
         return false;
      }

      // An UP outside a sequence still recycles the tracker, so no stale pointers carry over.
      if (action != MotionEvent.ACTION_DOWN && !dispatching) {
         if (action == MotionEvent.ACTION_UP) {
            tracker.recycle();
         }

         return false;
      }

      // Updated before any gesture runs, so every gesture reads the same positions for this event.
      tracker.processEvent(event);

      // Both flags describe the state before this event's dispatch; the move branch refreshes
      // activeInactive as it goes, the end branch does not.
      boolean hasActiveGesture = activeGesture != null;
      boolean activeInactive = activeGesture == null || !activeGesture.isEnabled();

      switch (action) {
         case MotionEvent.ACTION_DOWN:

            if (gestures != null) {
               synchronized (gestures) {
                  // Walks from the end, so lower priorities go first: priorities [5, 2] are
                  // visited 2 then 5. The |= operator does not short-circuit, so every gesture's
                  // begin runs.
                  for (int i = gestures.size() - 1; i >= 0; i--) {
                     result |= ((Gesture) gestures.get(i)).begin(tracker);
                  }
               }
            }

            dispatching = true;
            break;

         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            if (hasActiveGesture) {
               result |= activeGesture.endTouch(tracker);
            }

            synchronized (gestures) {
               for (int i = gestures.size() - 1; i >= 0; i--) {
                  Gesture gesture = (Gesture) gestures.get(i);

                  // With an enabled active gesture only exclusive gestures get the end; with none,
                  // or a disabled one, all other gestures do.
                  if (gesture == activeGesture || ((activeInactive == false) && !gesture.isExclusive())) {
                     continue;
                  }

                  if (gesture.isExclusive()) {
                     // endTouch runs before the check, so an exclusive gesture always sees the
                     // end, but its result counts only when no gesture was active.
                     result |= gesture.endTouch(tracker) && !hasActiveGesture;
                  }
                  else {
                     result |= activeInactive && gesture.endTouch(tracker);
                  }
               }
            }

            // Reset for the next sequence: no active gesture, an empty tracker, and events ignored
            // until the next ACTION_DOWN.
            activeGesture = null;
            tracker.recycle();
            dispatching = false;
            break;

         default:
            // The active gesture sees this move before any other gesture.
            if (hasActiveGesture) {
               result |= activeGesture.continueTouch(tracker);
            }

            synchronized (gestures) {
               for (int i = gestures.size() - 1; i >= 0; i--) {
                  Gesture gesture = (Gesture) gestures.get(i);

                  if (gesture != activeGesture && (activeInactive || gesture.isExclusive())) {
                     if (gesture.isExclusive()) {
                        // As in the end branch, continueTouch runs first, so exclusive gestures
                        // keep tracking while another is active; only their result is dropped.
                        result |= gesture.continueTouch(tracker) && !hasActiveGesture;
                     }
                     else {
                        result |= activeInactive && gesture.continueTouch(tracker);
                     }
                  }

                  // A gesture may have taken over during this pass
                  activeInactive = activeGesture == null || !activeGesture.isEnabled();
               }
            }

            break;
      }

      return result;
   }

   /**
    * Releases the tracker and each gesture that implements Releasable, then empties the list; the
    * tracker field is left null, so handleTouch is not to be called afterwards.
    */
   @Override
   public void release() {
      tracker.release();
      tracker = null;

      if (gestures == null) {
         return;
      }

      for (Gesture g : (ArrayList<Gesture>) gestures) {
         if (g instanceof Releasable) {
            ((Releasable) g).release();
         }
      }

      gestures.clear();
      activeGesture = null;
   }
}
