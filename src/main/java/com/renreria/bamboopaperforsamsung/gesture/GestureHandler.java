package com.renreria.bamboopaperforsamsung.gesture;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Message 1 runs the hold timeout; message 2 delivers a delayed onSingleTapConfirmed.
 */
class GestureHandler extends Handler {
   final TapHoldGesture owner;

   GestureHandler(TapHoldGesture gesture) {
      owner = gesture;
   }

   @Override
   public void handleMessage(Message msg) {
      switch (msg.what) {
         case 1:
            owner.onHoldTimeout();
            break;

         case 2:
            // The delayed tap reaches listeners only when double tap is enabled, no listener has
            // accepted, and tracking is off.
            if (owner.doubleTapEnabled && !owner.listenerAccepted && !owner.tracking) {
               int value = 2;

               for (GestureListener listener : owner.getActiveListeners()) {
                  // The first listener returning true stops the loop and turns the reported state
                  // into 4.
                  if (((GestureTargetListener) listener).onSingleTapConfirmed(owner)) {
                     value = 4;
                     break;
                  }
               }

               owner.notifyGesture(GestureType.INSTANT, value, owner.downTime);
            }
            break;

         default:
            break;
      }
   }
}
