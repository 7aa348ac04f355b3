/*
 * Reports once per touch that a second pointer has appeared. onTouchStart records the down time.
 * The first move with more than one pointer asks the active listeners, treated as
 * ContextGestureListener, to take the context until one accepts, and then notifies an INSTANT
 * gesture. The touch callbacks always return false.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import java.util.Iterator;

public class MultiTouchDetector extends Gesture 
{
    private long downTime;
    private boolean swallowed;
    
    public MultiTouchDetector(int priority) 
    {
        super(priority);
    }
    
    @Override
    protected boolean onTouchStart(PointerTracker tracker)
    {
        swallowed = false;
        downTime = tracker.getLastEvent().getEventTime();
        return false;
    }

    @Override
    public void onGesture(GestureType gt, int gestureAction, long downTime) 
    {
        if (isGestureEnd(gt, gestureAction)) 
        {
            setActive(false);
        }
    }
    
    @Override
    public boolean onTouchMove(PointerTracker tracker)
    {
        if (tracker.getPointerCount() > 1 && !swallowed)
        {
            // The field is set first so later moves in the same touch skip this block. The local
            // below records only whether a listener accepted.
            swallowed = true;
            boolean swallowed = false;
            
            Iterator< GestureListener > iterator = getActiveListeners().iterator();
            
            while (iterator.hasNext())
            {
                GestureListener listener = iterator.next();
                
                if (((ContextGestureListener)listener).onContext(this))
                {
                    swallowed = true;
                    break;
                }
            }
            
            // Action 4 is sent when a listener accepted, otherwise action 2, stamped with the
            // touch-start time.
            int end = swallowed ? 4 : 2;
            
            if (swallowed)
                System.out.println("MultiTouchDetector.onTouchInteractionImpl() MULTITUCH SWALLOWED!!!");
            
            notifyGesture(GestureType.INSTANT, end, downTime);
            return false;
        }
        
        return false;
    }
    
    @Override
    protected boolean onTouchEnd(PointerTracker tracker)
    {
        return false;
    }
    
}
