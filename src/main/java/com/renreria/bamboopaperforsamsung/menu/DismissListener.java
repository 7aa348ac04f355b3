package com.renreria.bamboopaperforsamsung.menu;

import android.content.DialogInterface;

/**
 * Clears the showing state on any close, including a tap outside, and calls the hook. A dialog
 * replaced by a newer show changes nothing when it closes.
 */
class DismissListener implements android.content.DialogInterface.OnDismissListener {

    final OptionsDialog owner;

    DismissListener(OptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dialogInterface == owner.dialog) {
            owner.showing = false;
            owner.onShowingChanged();
        }
    }
}
