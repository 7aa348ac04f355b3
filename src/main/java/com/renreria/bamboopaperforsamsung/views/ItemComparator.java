package com.renreria.bamboopaperforsamsung.views;

import com.renreria.bamboopaperforsamsung.curl.Drawable2;

import java.util.Comparator;

class ItemComparator implements Comparator {

    final BookSurface surface;

    ItemComparator(BookSurface surface) {
        this.surface = surface;
    }

    /**
     * Sorts larger current scale first. It never returns 0, not even for equal scales.
     */
    public int compareItems(final Drawable2 drawable2, final Drawable2 drawable22) {
        return (drawable2.getCurrentScale() < drawable22.getCurrentScale() ? 1 : -1);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((Drawable2) o1, (Drawable2) o2);
    }
}
