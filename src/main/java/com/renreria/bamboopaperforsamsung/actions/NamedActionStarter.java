/*
 * Runnable run on the UI thread that asks the action's owner for the mode named by the action.
 */
package com.renreria.bamboopaperforsamsung.actions;

class NamedActionStarter implements Runnable {
    final NamedAction action;

    NamedActionStarter(NamedAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.owner.requestMode(action.getName());
    }
}
