package com.renreria.bamboopaperforsamsung.menu;

import android.content.DialogInterface;

/**
 * Clears the showing state on any close, including a tap outside, and calls the hook.
 */
class DismissListener implements android.content.DialogInterface.OnDismissListener {

    final OptionsDialog owner;

    DismissListener(OptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.showing = false;
        owner.onBeforeShow();
    }
}
