/*
 * Sends hover MotionEvents to the registered HoverListeners, last added first, and returns whether
 * any listener consumed the event. Hover enter and every hover move arm a 200 ms delayed message 1
 * on DispatchHandler, and the next move or exit removes it. If hovering stops without an exit
 * event, the handler sends onHoverExit(null) to all listeners. The secondary and tertiary button
 * state from the previous move is kept, so the first later move with no buttons pressed reports
 * the release through onSecondaryHover or onTertiaryHover.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import android.os.Handler;
import android.view.MotionEvent;

import java.util.ArrayList;

public class HoverDispatcher
{
    private static final String logTag = HoverDispatcher.class.getSimpleName();
    private boolean secondaryButtonHeld, tertiaryButtonHeld;
    /**
     * The default Handler constructor binds it to the Looper of the thread that creates the
     * dispatcher, so the timeout callback runs on that thread.
     */
    private Handler handler = new DispatchHandler(this);
    /**
     * Raw list that addListener creates on first use; it also serves as the lock shared with
     * DispatchHandler.
     */
    ArrayList listeners;
    
    public void addListener(HoverListener listener)
    {
        if (listeners == null)
            listeners = new ArrayList();
        
        synchronized(listeners) {
            if (listener != null)
                listeners.add(listener);
        }
    }
    
    public boolean dispatchHoverEvent(MotionEvent event)
    {
        boolean consume = false;
        
        // Until a listener has been added, nothing is dispatched and false is returned.
        if (listeners == null || listeners.isEmpty())
            return consume;
        
        switch(event.getActionMasked()) {
        case MotionEvent.ACTION_HOVER_ENTER:
            
            synchronized (listeners) {
                // A new hover starts with no remembered button, so a stale flag cannot fire a
                // release callback.
                secondaryButtonHeld = false;
                tertiaryButtonHeld = false;
                
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    HoverListener l = (HoverListener) listeners.get(i);
                    consume |= l.onHoverEnter(event);
                }
            }
            
            handler.sendEmptyMessageDelayed(1, 200);
            
            break;
            
        case MotionEvent.ACTION_HOVER_MOVE:
            
            handler.removeMessages(1);
            
            int buttonState = event.getButtonState();
            boolean moveConsumed = false;
            boolean buttonConsumed = false;
            
            // disptach hover move
            synchronized (listeners) {
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    HoverListener l = (HoverListener) listeners.get(i);
                    moveConsumed |= l.onHoverMove(event);
                    
                    // Suppose the previous move had buttonState BUTTON_SECONDARY and this move has
                    // 0. Listeners then get onSecondaryHover in turn until one returns true, and
                    // every listener still gets onHoverMove. Secondary is checked before tertiary.
                    if (!buttonConsumed && secondaryButtonHeld && buttonState == 0)
                        buttonConsumed = l.onSecondaryHover();
                    else if (!buttonConsumed && tertiaryButtonHeld && buttonState == 0)
                        buttonConsumed = l.onTertiaryHover();
                }
                
                // The comparisons are exact, so a state with both buttons pressed sets neither
                // flag.
                secondaryButtonHeld = buttonState == MotionEvent.BUTTON_SECONDARY;
                tertiaryButtonHeld = (buttonState == MotionEvent.BUTTON_TERTIARY);
            }
            
            consume = moveConsumed | buttonConsumed;

            handler.sendEmptyMessageDelayed(1, 200);
            
            break;
        
        case MotionEvent.ACTION_HOVER_EXIT:
            
            handler.removeMessages(1);
            
            synchronized (listeners) {
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    HoverListener l = (HoverListener) listeners.get(i);
                    consume |= l.onHoverExit(event);
                }
            }
            
            break;
        }
        
        return consume;
    }
    
    public synchronized void removeListener(HoverListener listener)
    {
        synchronized(listeners) {
            if (listeners.contains(listener))
                listeners.remove(listener);
        }
    }
}
