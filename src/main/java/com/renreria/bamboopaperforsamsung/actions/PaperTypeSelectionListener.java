/*
 * Selection listener for the paper type row. If the chosen type's id differs from the id stored on
 * the book, it saves the new id to the book. It also switches the book surface to that type's book
 * resource. An unchanged selection leaves both the book and the surface untouched.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

import com.renreria.bamboopaperforsamsung.model.PaperType;
import com.renreria.bamboopaperforsamsung.util2.AdapterSelection;
import com.renreria.bamboopaperforsamsung.util2.SelectionListener;

class PaperTypeSelectionListener extends SelectionListener {
    final BookPropertiesButton owner;

    PaperTypeSelectionListener(BookPropertiesButton owner, AdapterSelection selector) {
        super(selector);
        this.owner = owner;
    }

    @Override
    public void onSelected(int index, View itemView, Object item) {
        PaperType paperType = (PaperType) item;
        if (paperType.getId() != owner.owner.getBook().getPaperTypeId()) {
            owner.owner.getBook().setPaperTypeId(paperType.getId());
            owner.owner.getBookSurface().setPaperTypeResourceId(paperType.getBookResourceId());
        }
    }
}
