/*
 * Action bound to a gesture region id and a mode bitmask, with begin, update, end and cancel
 * callbacks; triggering it calls begin. Matching combines the enabled state, the pointer id and
 * the mode bits. Gesture matching compares the mode against the direction mode the owner
 * classifies.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

public abstract class GestureRegion extends MaskedAction {

    public int mode;
    public int primaryId;
    public int secondaryId;

    public GestureRegion(PageFlipController owner, int mask, int mode) {
        super(owner, mask);
        // With the default -3, only an id equal to -3 is rejected among ids other than primaryId.
        secondaryId = -3;
        this.mode = mode;
        activeFlags = 4;
    }

    public abstract void onBegin(TapHoldGesture gesture);

    @Override
    public boolean matches(int pointer, int flags) {
        // Replaces the masked-action flag check: the mode only needs to share one bit with flags,
        // e.g. mode 1 against flags 3 matches.
        return isEnabled() && pointerId == pointer && (mode & flags) != 0;
    }

    public boolean matchesGesture(TapHoldGesture gesture, int id) {
        int dirMode = owner.classifyGesture(gesture);
        return matchesWithMode(gesture, id, dirMode);
    }

    public boolean matchesWithMode(TapHoldGesture gesture, int id, int dirMode) {
        // The primary id needs a dispatching gesture with exactly this mode; every other id
        // matches unless it equals secondaryId.
        return id == primaryId ? (gesture.isDispatching() && mode == dirMode) : (secondaryId != id);
    }

    @Override
    public void onTrigger(TapHoldGesture gesture) {
        onBegin(gesture);
    }

    public abstract void onUpdate(TapHoldGesture gesture);

    public abstract void onEnd(TapHoldGesture gesture);

    public abstract void onCancel(TapHoldGesture gesture);
}
