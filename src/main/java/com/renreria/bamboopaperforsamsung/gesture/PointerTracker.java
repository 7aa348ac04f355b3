/*
 * Keeps per-pointer state for one touch sequence: up to five pointer ids in fixed slots, each
 * slot's previous and current position, the latest down and lift, the stylus pointer and its
 * buttons, a velocity tracker and a copy of the last event. processEvent must receive every
 * MotionEvent of the sequence in order. Gestures then query it by slot index (positions, deltas,
 * distances, midpoints) or by pointer id (velocity, findSlot, hasPointer). recycle clears it
 * between sequences; release only drops the Context.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.renreria.bamboopaperforsamsung.Releasable;

import java.util.Arrays;

public class PointerTracker implements Releasable {
   private static final String TAG = PointerTracker.class.getSimpleName();

   /**
    * Slot table: the index is the slot and the value is the pointer id, or -1 when free. With five
    * slots, a sixth simultaneous pointer is not tracked.
    */
   private int[] pointerIds = new int[5];
   private MotionEvent lastEvent;
   private VelocityTracker velocityTracker;

   /**
    * Indexed by slot, not by pointer id; a freed slot holds null here and in currentPoints.
    */
   private PointF[] previousPoints = new PointF[5];
   private PointF[] currentPoints = new PointF[5];
   /**
    * Position of the latest ACTION_DOWN or tracked POINTER_DOWN; liftedPoint holds the same for
    * the latest UP, POINTER_UP or CANCEL.
    */
   private PointF activePoint;
   private PointF liftedPoint;
   /**
    * Id of the most recently pressed pointer, not necessarily the first; it is not cleared when
    * that pointer lifts.
    */
   private int primaryPointerId;
   /**
    * -1 while no stylus pointer is down.
    */
   private int stylusPointerId = -1;
   private int liftedPointerId;
   private boolean secondaryButtonDown;
   private boolean tertiaryButtonDown;
   /**
    * Number of occupied slots, kept in step by ACTION_DOWN, acquireSlot and the lift branch.
    */
   private int pointerCount;
   private Context context;

   public PointerTracker(Context context) {
      this.context = context;
      resetSlots();
   }

   private void resetSlots() {
      pointerCount = 0;
      Arrays.fill(pointerIds, -1);
   }

   /**
    * Returns the pointer's existing slot, or else claims the first free one and bumps
    * pointerCount; returns -1 when all five are taken. Example: ids [3, -1, -1, -1, -1] and id 7
    * give slot 1 and a count of 2.
    */
   private int acquireSlot(int pointerId) {
      int index = findSlot(pointerId);

      if (index == -1) {
         for (int i = 0; i < pointerIds.length; i++) {
            if (pointerIds[i] == -1) {
               pointerIds[i] = pointerId;
               index = i;
               pointerCount++;
               break;
            }
         }
      }

      return index;
   }

   /**
    * Linear search; findSlot(-1) matches the first free slot, which is why hasPointer rejects -1
    * first.
    */
   public int findSlot(int pointerId) {
      for (int i = 0; i < pointerIds.length; i++) {
         if (pointerIds[i] == pointerId) {
            return i;
         }
      }

      return -1;
   }

   public void processEvent(MotionEvent e) {
      // Created lazily because recycle frees it; every event is added, so velocities cover the
      // whole sequence.
      if (velocityTracker == null) {
         velocityTracker = VelocityTracker.obtain();
      }

      velocityTracker.addMovement(e);

      int index = e.getActionIndex();
      int pointerId = e.getPointerId(index);
      int action = e.getActionMasked();

      // An ACTION_DOWN for a pointer already held is handled as a move, so it is not counted
      // twice.
      if (findSlot(pointerId) != -1 && action == MotionEvent.ACTION_DOWN) {
         action = MotionEvent.ACTION_MOVE;
      }

      switch (action) {
         case MotionEvent.ACTION_DOWN:
            // Writes slot 0 directly, without acquireSlot, and increments pointerCount, so it
            // expects slots emptied by recycle since the last sequence.
            pointerIds[0] = pointerId;
            primaryPointerId = pointerId;

            if (e.getToolType(index) == MotionEvent.TOOL_TYPE_STYLUS) {
               stylusPointerId = pointerId;
               // Compared with ==, so a flag is true only when that button alone is pressed:
               // secondary and tertiary held together leave both false.
               secondaryButtonDown = e.getButtonState() == MotionEvent.BUTTON_SECONDARY;
               tertiaryButtonDown = e.getButtonState() == MotionEvent.BUTTON_TERTIARY;
            }

            // Previous and current start at the same point, so a new pointer shows no movement
            // until its next event.
            activePoint = new PointF(e.getX(index), e.getY(index));
            previousPoints[0] = activePoint;
            currentPoints[0] = activePoint;
            pointerCount++;
            break;

         case MotionEvent.ACTION_MOVE:
            // Units of 1000 give velocities in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);

            // Each tracked slot shifts current into previous, so previous holds the position from
            // the event before; a pointer absent from this event keeps its old points.
            for (int i = 0; i < pointerIds.length; i++) {
               if (pointerIds[i] != -1) {
                  int trackerIndex = e.findPointerIndex(pointerIds[i]);

                  if (trackerIndex != -1) {
                     previousPoints[i] = currentPoints[i];
                     currentPoints[i] = new PointF(e.getX(trackerIndex), e.getY(trackerIndex));
                  }
               }
            }

            // A move's action index is 0, so buttons are refreshed only when the stylus is the
            // pointer at index 0.
            if (stylusPointerId == pointerId) {
               secondaryButtonDown = e.getButtonState() == MotionEvent.BUTTON_SECONDARY;
               tertiaryButtonDown = e.getButtonState() == MotionEvent.BUTTON_TERTIARY;
            }

            break;

         case MotionEvent.ACTION_POINTER_DOWN:
            index = acquireSlot(pointerId);

            // When all slots are taken the new pointer is skipped, but the tracked pointers'
            // positions are still refreshed below.
            if (index != -1) {
               primaryPointerId = pointerId;
               activePoint = new PointF(e.getX(e.getActionIndex()), e.getY(e.getActionIndex()));
               previousPoints[index] = activePoint;
               currentPoints[index] = activePoint;

               if (e.getToolType(e.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
                  stylusPointerId = pointerId;
                  secondaryButtonDown = e.getButtonState() == MotionEvent.BUTTON_SECONDARY;
                  tertiaryButtonDown = e.getButtonState() == MotionEvent.BUTTON_TERTIARY;
               }
            }

            // Also covers the new slot: its previous becomes the down point and its current the
            // same coordinates read again.
            for (int i = 0; i < pointerIds.length; i++) {
               if (pointerIds[i] != -1) {
                  int trackerIndex = e.findPointerIndex(pointerIds[i]);

                  if (trackerIndex != -1) {
                     previousPoints[i] = currentPoints[i];
                     currentPoints[i] = new PointF(e.getX(trackerIndex), e.getY(trackerIndex));
                  }
               }
            }

            break;

         case MotionEvent.ACTION_POINTER_UP:
            for (int i = 0; i < pointerIds.length; i++) {
               if (pointerIds[i] != -1) {
                  int trackerIndex = e.findPointerIndex(pointerIds[i]);

                  if (trackerIndex != -1) {
                     previousPoints[i] = currentPoints[i];
                     currentPoints[i] = new PointF(e.getX(trackerIndex), e.getY(trackerIndex));
                  }
               }
            }

         // POINTER_UP falls through to here after its position refresh, so the lifting pointer's
         // slot is freed and its point recorded the same way as for a final UP.
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            liftedPointerId = pointerId;
            // Read with the action index before index is reused for the slot below.
            liftedPoint = new PointF(e.getX(index), e.getY(index));
            index = findSlot(pointerId);

            if (index != -1) {
               pointerIds[index] = -1;
               previousPoints[index] = null;
               currentPoints[index] = null;
               pointerCount--;
            }

            if (stylusPointerId == pointerId) {
               stylusPointerId = -1;
            }

            break;
      }

      // The copy is kept because the caller's event may be reused after dispatch; the previous
      // copy is recycled first, so only one is held.
      if (lastEvent != null) {
         lastEvent.recycle();
      }

      lastEvent = MotionEvent.obtain(e);
   }

   /**
    * Ends a sequence: afterwards getLastEvent returns null, and the velocity getters need another
    * processEvent first.
    */
   public void recycle() {
      if (lastEvent != null) {
         lastEvent.recycle();
         lastEvent = null;
      }

      if (velocityTracker != null) {
         velocityTracker.recycle();
         velocityTracker = null;
      }

      resetSlots();
   }

   /**
    * Takes a pointer id, unlike the position helpers, which take slots; values come from the last
    * computeCurrentVelocity.
    */
   public float getVelocityX(int pointerId) {
      return velocityTracker.getXVelocity(pointerId);
   }

   public float getVelocityY(int pointerId) {
      return velocityTracker.getYVelocity(pointerId);
   }

   public int getPrimaryPointerId() {
      return primaryPointerId;
   }

   public int getStylusPointerId() {
      return stylusPointerId;
   }

   public int getLiftedPointerId() {
      return liftedPointerId;
   }

   public PointF getLiftedPoint() {
      return liftedPoint;
   }

   public MotionEvent getLastEvent() {
      return lastEvent;
   }

   /**
    * Slot indices come from findSlot; a slot freed since then holds null.
    */
   public PointF getPreviousPoint(int slot) {
      return slot != -1 ? previousPoints[slot] : null;
   }

   public PointF getCurrentPoint(int slot) {
      return slot != -1 ? currentPoints[slot] : null;
   }

   /**
    * Distance between two slots' previous points; -1 as either slot throws. Example: (10, 20) and
    * (40, 60) are 30 and 40 apart, giving 50.
    */
   public float getPreviousDistance(int slot1, int slot2) {
      if (slot1 != -1 && slot2 != -1) {
         float dX = getDeltaX(slot1, slot2);
         float dY = getDeltaY(slot1, slot2);

         return (float) Math.sqrt((dX * dX) + (dY * dY));
      }

      throw new IllegalArgumentException("Invalid pointer id");
   }

   public float getCurrentDistance(int slot1, int slot2) {
      if (slot1 != -1 && slot2 != -1) {
         float dX = getCurrentDeltaX(slot1, slot2);
         float dY = getCurrentDeltaY(slot1, slot2);

         return (float) Math.sqrt((dX * dX) + (dY * dY));
      }

      throw new IllegalArgumentException("Invalid pointer id");
   }

   /**
    * Deltas are slot2 minus slot1, from previous points here and from current points in the
    * getCurrent variants.
    */
   public float getDeltaX(int slot1, int slot2) {
      if (slot1 != -1 && slot2 != -1) {
         return previousPoints[slot2].x - previousPoints[slot1].x;
      }

      throw new IllegalArgumentException("Invalid pointer id");
   }

   public float getDeltaY(int slot1, int slot2) {
      if (slot1 != -1 && slot2 != -1) {
         return previousPoints[slot2].y - previousPoints[slot1].y;
      }

      throw new IllegalArgumentException("Invalid pointer id");
   }

   public float getCurrentDeltaX(int slot1, int slot2) {
      if (slot1 != -1 && slot2 != -1) {
         return currentPoints[slot2].x - currentPoints[slot1].x;
      }

      throw new IllegalArgumentException("Invalid pointer id");
   }

   public float getCurrentDeltaY(int slot1, int slot2) {
      if (slot1 != -1 && slot2 != -1) {
         return currentPoints[slot2].y - currentPoints[slot1].y;
      }

      throw new IllegalArgumentException("Invalid pointer id");
   }

   public PointF getActivePoint() {
      return activePoint;
   }

   /**
    * Midpoint as slot1 plus half the delta: x values 10 and 40 give 10 + 15 = 25.
    */
   public float getCurrentMidX(int slot1, int slot2) {
      if (slot1 != -1 && slot2 != -1) {
         return currentPoints[slot1].x + (getCurrentDeltaX(slot1, slot2) * 0.5f);
      }

      throw new IllegalArgumentException("Invalid pointer id");
   }

   public float getCurrentMidY(int slot1, int slot2) {
      if (slot1 != -1 && slot2 != -1) {
         return currentPoints[slot1].y + (getCurrentDeltaY(slot1, slot2) * 0.5f);
      }

      throw new IllegalArgumentException("Invalid pointer id");
   }

   public boolean isSecondaryButtonDown() {
      return secondaryButtonDown;
   }

   public int getPointerCount() {
      return pointerCount;
   }

   public Context getContext() {
      return context;
   }

   /**
    * Packs the occupied slots, in slot order, into an array sized by pointerCount.
    */
   public int[] getPointerIds() {
      int[] ids = new int[pointerCount];
      int count = 0;

      for (int i = 0; i < pointerIds.length; i++) {
         if (pointerIds[i] != -1) {
            ids[count++] = pointerIds[i];
         }
      }

      return ids;
   }

   public boolean hasPointer(int pointerId) {
      return pointerId != -1 ? findSlot(pointerId) != -1 : false;
   }

   /**
    * Only drops the Context; the event copy and the velocity tracker are freed by recycle.
    */
   @Override
   public void release() {
      context = null;
   }
}
