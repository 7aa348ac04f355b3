/*
 * Callback that receives a BaseAction; ViewAction.notifyListener calls it when one is set.
 */
package com.renreria.bamboopaperforsamsung.actions;

public interface ActionListener {
    void onAction(BaseAction action);
}
