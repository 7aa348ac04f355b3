package com.renreria.bamboopaperforsamsung.views;

import com.renreria.bamboopaperforsamsung.curl.MeshDrawable;

import java.util.Comparator;

class ItemComparator implements Comparator {

    final BookSurface surface;

    ItemComparator(BookSurface surface) {
        this.surface = surface;
    }

    /**
     * Sorts larger depth first; equal depths compare as 0, so they keep their order.
     */
    public int compareItems(final MeshDrawable first, final MeshDrawable second) {
        return Float.compare(second.getDepth(), first.getDepth());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((MeshDrawable) o1, (MeshDrawable) o2);
    }
}
