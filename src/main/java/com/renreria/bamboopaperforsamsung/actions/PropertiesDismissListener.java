/*
 * Dismiss listener that hands the properties dialog's dismissal to its button. The button then
 * resets the book surface and notifies its listener.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.content.DialogInterface;

class PropertiesDismissListener implements DialogInterface.OnDismissListener {
    final BookPropertiesButton owner;

    PropertiesDismissListener(BookPropertiesButton owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.onDismissed();
    }
}
