/*
 * UI-thread runnable that switches the owner to the mode named by the text action.
 */
package com.renreria.bamboopaperforsamsung.actions;

class TextActionRunnable implements Runnable {

    final TextAction action;

    TextActionRunnable(TextAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.owner.changeMode(action.getName());
    }
}
