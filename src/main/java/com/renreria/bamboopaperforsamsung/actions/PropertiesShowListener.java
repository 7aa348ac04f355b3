/*
 * Show listener that calls the button's onShown once the properties dialog is visible. That
 * refreshes the cover flags and flips to the front surface.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.content.DialogInterface;

class PropertiesShowListener implements DialogInterface.OnShowListener {
    final BookPropertiesButton owner;

    PropertiesShowListener(BookPropertiesButton owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        owner.onShown();
    }
}
