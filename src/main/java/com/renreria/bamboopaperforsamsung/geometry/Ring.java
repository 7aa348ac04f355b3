/*
 * Ring hit test: a point counts as inside only when its squared distance from the centre lies
 * strictly between the squared inner and outer radii.
 */
package com.renreria.bamboopaperforsamsung.geometry;

public class Ring extends Circle {
    private float innerRadius;

    public Ring(float centerX, float centerY, float r1, float r2) {
        // The radii may come in either order; for example (10, 4) gives inner 4 and outer 10.
        if (r1 < r2) {
            this.innerRadius = r1;
            this.radius = r2;
        }
        else {
            this.innerRadius = r2;
            this.radius = r1;
        }

        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public boolean contains(float x, float y) {
        float x2 = x - centerX;
        float y2 = y - centerY;

        float r2 = x2 * x2 + y2 * y2;
        return (r2 < radius * radius) && (r2 > (innerRadius * innerRadius));
    }


}
