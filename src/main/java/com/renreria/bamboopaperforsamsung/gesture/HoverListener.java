/*
 * Callbacks that HoverDispatcher invokes. Returning true marks the event consumed, and a true
 * button callback stops further button calls.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import android.view.MotionEvent;

public interface HoverListener
{
    boolean onHoverEnter(MotionEvent event);
    boolean onHoverMove(MotionEvent event);
    boolean onHoverExit(MotionEvent event);
    
    boolean onSecondaryHover();
    boolean onTertiaryHover();
}
