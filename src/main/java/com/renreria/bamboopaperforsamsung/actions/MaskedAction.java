/*
 * Action tied to a pointer id and a set of active flags, 2 by default. It matches only while
 * enabled and when both the pointer and the flags fit.
 */
package com.renreria.bamboopaperforsamsung.actions;

public abstract class MaskedAction extends TimedAction {

    public int pointerId;

    public MaskedAction(PageFlipController owner, int mask) {
        super(owner, mask);
        activeFlags = 2;
    }

    public MaskedAction(PageFlipController owner, int mask, int defaultFlags) {
        super(owner, mask);
        activeFlags = defaultFlags;
    }

    public boolean matches(int pointer, int flags) {
        // Every bit of flags must be set in activeFlags, e.g. flags 2 against the default 2
        // matches, flags 6 does not.
        return hasFlag(flags) && matchesPointer(pointer);
    }

    protected boolean matchesMask(int flags, int modeFlags) {
        // All mask bits must be present in flags, e.g. mask 5 passes with flags 7 and fails with
        // flags 4. activeFlags need only share one bit with modeFlags.
        return (mask & flags) == mask && (activeFlags & modeFlags) != 0;
    }

    public void updateEnabled(int flags, int modeFlags) {
        setEnabled(matchesMask(flags, modeFlags));
    }

    public boolean matchesPointer(int pointer) {
        return isEnabled() && pointer == pointerId;
    }
}
