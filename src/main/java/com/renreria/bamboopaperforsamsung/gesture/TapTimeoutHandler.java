package com.renreria.bamboopaperforsamsung.gesture;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the looper of the thread that created the TapGesture.
 */
class TapTimeoutHandler extends Handler {
   final TapGesture owner;

   TapTimeoutHandler(TapGesture gesture) {
      owner = gesture;
   }

   @Override
   public void handleMessage(Message msg) {
      // The timeout fires when no second tap followed in time
      if (msg.what == 1) {
         // State 5 is stamped with the first tap's start time, still held in startTime.
         owner.notifyGesture(GestureType.INSTANT, 5, owner.startTime);
      }
   }
}
