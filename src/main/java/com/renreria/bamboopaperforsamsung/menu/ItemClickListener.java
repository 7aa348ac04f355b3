/*
 * Handles a tap on a list row: it clears the owner's showing flag, calls its hook, then runs the
 * item at the tapped row index.
 */
package com.renreria.bamboopaperforsamsung.menu;

import android.content.DialogInterface;

class ItemClickListener implements android.content.DialogInterface.OnClickListener {

    final OptionsDialog owner;

    ItemClickListener(OptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.showing = false;
        owner.onShowingChanged();
        MenuItem menuItem = (MenuItem) owner.items.get(i);
        menuItem.run();
    }
}
