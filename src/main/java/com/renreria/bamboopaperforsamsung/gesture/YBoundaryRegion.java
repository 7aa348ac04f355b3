/*
 * Region that tests only y against a fixed boundary: with belowBoundary true it contains y below
 * boundary, otherwise y at or above it; x is ignored.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public class YBoundaryRegion implements Region {

    final RegionedGestureListener listener;
    private float boundary;
    private boolean belowBoundary;

    public YBoundaryRegion(RegionedGestureListener listener, float boundary, boolean belowBoundary) {
        this.listener = listener;
        this.boundary = boundary;
        this.belowBoundary = belowBoundary;
    }

    @Override
    public boolean contains(float x, float y) {
        return (y < boundary) == belowBoundary;
    }
}
