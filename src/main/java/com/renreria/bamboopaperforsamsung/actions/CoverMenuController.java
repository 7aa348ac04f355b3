/*
 * Options dialog for the cover that makes the cover recompute its flags on every show or hide,
 * since computeFlags depends on the menu being open.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.content.Context;

import com.renreria.bamboopaperforsamsung.menu.OptionsDialog;

class CoverMenuController extends OptionsDialog {

    final CoverState owner;

    CoverMenuController(CoverState owner, Context applicationContext) {
        super(applicationContext);
        this.owner = owner;
    }

    @Override
    public void onShowingChanged() {
        owner.updateFlags();
    }

}
