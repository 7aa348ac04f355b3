package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

/**
 * tick only forwards to onTick, which does nothing unless a subclass overrides it.
 */
public abstract class TimedAction extends BaseAction implements Tickable {

    protected int activeFlags;

    public TimedAction(PageFlipController owner, int mask) {
        super(owner, mask);
    }

    public abstract void onTrigger(TapHoldGesture gesture);

    public void onTick() {
    }

    /**
     * Ends the action before it is dropped as the current state; nothing to do by default.
     */
    public void cancel() {
    }

    public boolean hasFlag(int flag) {
        // All bits of flag must be set. A flag of 0 always matches.
        return (activeFlags & flag) == flag;
    }

    @Override
    public void tick() {
        onTick();
    }
}
