package com.renreria.bamboopaperforsamsung.views;

import com.renreria.bamboopaperforsamsung.curl.Drawable2;

import java.util.Comparator;

class ItemComparator implements Comparator {

    final BookSurface surface;

    ItemComparator(BookSurface surface) {
        this.surface = surface;
    }

    /**
     * Sorts larger current scale first; equal scales compare as 0, so they keep their order.
     */
    public int compareItems(final Drawable2 drawable2, final Drawable2 drawable22) {
        return Float.compare(drawable22.getCurrentScale(), drawable2.getCurrentScale());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((Drawable2) o1, (Drawable2) o2);
    }
}
