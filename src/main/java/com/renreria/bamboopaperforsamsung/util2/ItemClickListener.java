/*
 * Selects the clicked view's index in the owner's container; a view that is no longer a child
 * gives -1, which clears the selection.
 */
package com.renreria.bamboopaperforsamsung.util2;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final AdapterSelection owner;

    ItemClickListener(AdapterSelection owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.select(owner.container.indexOfChild(v));
    }
}
