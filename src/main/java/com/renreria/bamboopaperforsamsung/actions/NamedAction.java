/*
 * Touch action carrying a state name. On a successful match it announces the name to the owner,
 * then enables itself only if the owner can flip. An update marks a notification as pending, and
 * the next tick posts a request for that named mode to the UI thread. Cancelling drops the pending
 * request.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

public abstract class NamedAction extends TouchAction implements ActionMarker {

    private String name;
    private boolean pendingNotify;

    public NamedAction(PageFlipController owner, int mask, int mode) {
        super(owner, mask, mode);
        pendingNotify = false;
    }

    public NamedAction(PageFlipController owner, int mask, int mode, String name) {
        super(owner, mask, mode);
        pendingNotify = false;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean matches(int pointerId, int gestureFlags) {
        boolean matches = super.matches(pointerId, gestureFlags);
        // sendAction runs before canFlip is read, so canFlip sees the state after the name is
        // sent; whenever the owner cannot flip, the action ends up disabled and the match fails.
        if (matches && this.getName() != null) {
            owner.sendAction(this.getName());
            this.setEnabled(owner.canFlip());
            matches = owner.canFlip();
            owner.refreshState();
        }

        return matches;
    }

    @Override
    public void onUpdate(TapHoldGesture gesture) {
        super.onUpdate(gesture);
        pendingNotify = true;
    }

    @Override
    public void onTick() {
        super.onTick();

        if (pendingNotify && this.getName() != null) {
            owner.getActivity().runOnUiThread(new NamedActionStarter(this));
        }

        // Cleared on every tick, so at most one mode request is posted per update.
        pendingNotify = false;
    }

    @Override
    public void onCancel(TapHoldGesture gesture) {
        super.onCancel(gesture);
        pendingNotify = false;
    }

    protected boolean isPending() {
        return pendingNotify;
    }
}
