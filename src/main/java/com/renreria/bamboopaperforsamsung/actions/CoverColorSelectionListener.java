/*
 * Selection listener for the color row. When the chosen color differs from the book's stored cover
 * color, it saves the color to the book and repaints the book surface. A null item or an unchanged
 * color does nothing.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

import com.renreria.bamboopaperforsamsung.util2.AdapterSelection;
import com.renreria.bamboopaperforsamsung.util2.SelectionListener;

class CoverColorSelectionListener extends SelectionListener {
    final BookPropertiesButton owner;

    CoverColorSelectionListener(BookPropertiesButton owner, AdapterSelection selector) {
        super(selector);
        this.owner = owner;
    }

    @Override
    public void onSelected(int index, View itemView, Object item) {
        if (item != null) {
            int color = (Integer) item;
            if (color != owner.owner.getBook().getCoverColor()) {
                owner.owner.getBook().setCoverColor(color);
                owner.owner.getBookSurface().setCoverColor(color);
            }
        }
    }
}
