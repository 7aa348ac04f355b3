/*
 * Runs the hover-exit timeout for a HoverDispatcher. Message 1 calls onHoverExit with a null event
 * on every listener of the owner, last added first, while holding the shared list lock.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import android.os.Handler;
import android.os.Message;

class DispatchHandler extends Handler 
{
    final HoverDispatcher owner;
    
    DispatchHandler(HoverDispatcher gd) 
    {
        owner = gd;
    }
    
    @Override
    public void handleMessage(Message msg) 
    {
        switch(msg.what) {
        case 1: // hover exit detector build in
            synchronized(owner.listeners) 
            {
                for (int i = owner.listeners.size() - 1; i >= 0; i--) 
                {
                    HoverListener l = (HoverListener) owner.listeners.get(i);
                    // The results are ignored, and listeners must accept a null event here.
                    l.onHoverExit(null);
                }
            }
            
            break;
        }
    }
}
