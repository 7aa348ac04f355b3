/*
 * Told of each AdapterSelection change: the new index plus its view and item, either possibly
 * null.
 */
package com.renreria.bamboopaperforsamsung.util2;

import android.view.View;

public abstract class SelectionListener {
    final AdapterSelection owner;

    public SelectionListener(AdapterSelection owner) {
        this.owner = owner;
    }

    public abstract void onSelected(int index, View view, Object data);
}
