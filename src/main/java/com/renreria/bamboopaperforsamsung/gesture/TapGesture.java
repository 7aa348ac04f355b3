package com.renreria.bamboopaperforsamsung.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;

/**
 * Detects a two-finger double tap: a first two-finger touch of at most 140 ms, then a second one
 * starting within 180 ms of its end. Listeners get onTap on the second tap, and a timeout reports
 * state 5 when no second tap comes.
 */
public class TapGesture extends Gesture {
   private static final String TAG = TapGesture.class.getSimpleName();

   /**
    * These are static, so every instance shares them, and they are recomputed from display density
    * on each touch start.
    */
   private static int touchSlopSquared;
   private static int multiTouchSlopSquared;

   private float downX;
   private float downY;
   private float midX;
   private float midY;
   private float startMidX;
   private float startMidY;
   private int pointerId;
   private int secondaryPointerId;
   private boolean cancelled;
   private boolean multiTouched;
   private long downTime;
   private boolean tapPending;

   private Handler handler;

   long startTime;

   public TapGesture(int priority) {
      super(priority);
      handler = new TapTimeoutHandler(this);
   }

   private int findOtherPointer(PointerTracker tracker, int excludeId) {
      int[] ids = tracker.getPointerIds();

      for (int i = 0; i < ids.length; i++) {
         if (ids[i] != excludeId) return ids[i];
      }

      return -1;
   }

   /**
    * Thresholds are squared so distances compare without square roots. At density 2.0, 10 dp gives
    * (int) 20.5 = 20 px, squared 400; 60 dp gives 120 px, squared 14400.
    */
   private void initThresholds(Context context) {
      float scale = context.getResources().getDisplayMetrics().density;
      int touchSlop = (int) (10f * scale + 0.5f);

      touchSlopSquared = touchSlop * touchSlop;

      int multiTouchSlop = (int) (60f * scale + 0.5f);

      multiTouchSlopSquared = multiTouchSlop * multiTouchSlop;
   }

   @Override
   protected boolean onTouchStart(PointerTracker tracker) {
      initThresholds(tracker.getContext());
      midX = 0;
      midY = 0;
      pointerId = tracker.getPointerIds()[0];
      secondaryPointerId = -1;

      PointF current = tracker.getCurrentPoint(tracker.findSlot(pointerId));

      downX = current.x;
      downY = current.y;
      startTime = tracker.getLastEvent().getEventTime();
      // Message 1 is the timeout posted when a first tap ends.
      tapPending = handler.hasMessages(1);

      // A pending timeout means this touch is the second tap following an earlier one
      if (tapPending) {
         handler.removeMessages(1);
      }
      // Otherwise this touch may be the first tap
      else {
         // downTime is kept from the first tap, so the double-tap notification carries the first
         // tap's time.
         downTime = startTime;
      }

      multiTouched = false;
      cancelled = false;

      return false;
   }

   /**
    * Another gesture ending, by the same test as isGestureEnd, cancels this one and any pending
    * second tap.
    */
   @Override
   public void onGesture(GestureType type, int state, long time) {
      if ((type == GestureType.INSTANT && state == 4) || (type == GestureType.CONTINUOUS && state == 3)) {
         cancelled = true;
         tapPending = false;
         handler.removeMessages(1);

         for (GestureListener listener : getActiveListeners()) {
            listener.onCancel();
         }
      }
   }

   @Override
   protected boolean onTouchMove(PointerTracker tracker) {
      // Don't process any further events if the gesture has been cancelled
      if (cancelled) return false;

      int pointerCount = tracker.getPointerCount();

      // Nothing to check once the primary pointer is no longer tracked
      if (!tracker.hasPointer(pointerId)) {
         return false;
      }

      int index = tracker.findSlot(pointerId);
      PointF current = tracker.getCurrentPoint(index);
      // Truncation to int happens before squaring, so a 10.9 px move counts as 10.
      int dX = (int) (current.x - downX);
      int dY = (int) (current.y - downY);

      // Cancel the gesture entirely if the primary pointer moves too far away from the location where the first touch event occurred
      if ((dX * dX) + (dY * dY) > touchSlopSquared) {
         handler.removeMessages(1);
         cancelled = true;
         return false;
      }

      if (pointerCount > 1) {
         int secondaryIndex;

         // The second pointer is picked once and kept for the rest of the touch.
         if (secondaryPointerId == -1) {
            secondaryPointerId = findOtherPointer(tracker, pointerId);
         }

         // Cancel the gesture entirely if the second pointer is no longer tracked
         if (!tracker.hasPointer(secondaryPointerId)) {
            handler.removeMessages(1);
            cancelled = true;
            return false;
         }

         secondaryIndex = tracker.findSlot(secondaryPointerId);

         // Remember the starting midpoint when the first tap becomes a two-finger touch
         if (!multiTouched && !tapPending) {
            startMidX = tracker.getCurrentMidX(index, secondaryIndex);
            startMidY = tracker.getCurrentMidY(index, secondaryIndex);
         }

         multiTouched = true;
         midX = tracker.getCurrentMidX(index, secondaryIndex);
         midY = tracker.getCurrentMidY(index, secondaryIndex);
         // On the second tap, startMid still holds the first tap's midpoint, so both taps must
         // land within the multi-touch slop of each other.
         dX = (int) (startMidX - midX);
         dY = (int) (startMidY - midY);

         // Cancel the gesture if the midpoint between the two fingers moves too far away from where it started
         if ((dX * dX) + (dY * dY) > multiTouchSlopSquared) {
            handler.removeMessages(1);
            cancelled = true;
         }
      }

      return false;
   }

   @Override
   protected boolean onTouchEnd(PointerTracker tracker) {
      // Time since this touch started; the 140 ms limit applies only to a first tap.
      long et = tracker.getLastEvent().getEventTime() - startTime;
      boolean result = false;

      // Only an uncancelled two-finger touch counts, and a first tap must also be quick
      if (cancelled || !multiTouched || (!tapPending && et > 140)) return false;

      if (tapPending) {
         // State stays 2 if no listener takes the tap. It becomes 4, which isGestureEnd treats as
         // an end, at the first listener that returns true.
         int listenerState = 2;

         for (GestureListener listener : getActiveListeners()) {
            if (((TapGestureListener) listener).onTap(this)) {
               listenerState = 4;
               result = true;
               break;
            }
         }

         notifyGesture(GestureType.INSTANT, listenerState, downTime);
      }
      else {
         // Wait for a second tap before the timeout fires
         handler.sendEmptyMessageDelayed(1, 180);
      }

      return result;
   }
}
