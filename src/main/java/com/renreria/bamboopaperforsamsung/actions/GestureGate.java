/*
 * Base for a predicate that decides whether a gesture in a given region index is accepted;
 * LongPressDetector checks it on every poll.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

public abstract class GestureGate {
    final PageFlipController owner;

    protected GestureGate(PageFlipController owner) {
        this.owner = owner;
    }

    public abstract boolean accepts(TapHoldGesture gesture, int mode);
}
