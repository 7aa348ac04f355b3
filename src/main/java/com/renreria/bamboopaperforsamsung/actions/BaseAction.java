package com.renreria.bamboopaperforsamsung.actions;

public abstract class BaseAction {

    final PageFlipController owner;
    protected int mask;
    private boolean enabled;

    /**
     * Actions start enabled whatever their mask, until updateByMask or setEnabled changes that.
     */
    public BaseAction(PageFlipController owner, int mask) {
        this.owner = owner;
        enabled = true;
        this.mask = mask;
    }

    /** Enables this action only when the flags in its mask match the given flags. */
    public void updateByMask(int flags) {
        // Every mask bit must be set in flags, and extra flags are ignored. A mask of 0 always
        // enables.
        setEnabled((mask & flags) == mask);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
