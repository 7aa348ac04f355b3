/*
 * Base for click-driven actions identified by a view id, with an optional ActionListener that is
 * notified when a subclass calls notifyListener.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

import com.renreria.bamboopaperforsamsung.Releasable;

public abstract class ViewAction extends BaseAction implements Releasable {

    protected ActionListener listener;
    private int id;

    public ViewAction(PageFlipController owner, int mask, int id) {
        super(owner, mask);
        this.id = id;
    }

    @Override
    public void release() {
    }

    public abstract void onClick(View view);

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    protected void notifyListener() {
        // With no listener set, the notification is skipped.
        if (listener != null) {
            listener.onAction(this);
        }
    }
}
