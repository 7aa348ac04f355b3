package com.renreria.bamboopaperforsamsung.geometry;


public class Circle {
    /**
     * For subclasses that set the center and radius fields themselves.
     */
    protected Circle() {
        super();
    }

    protected float centerX, centerY;
    protected float radius;

    /**
     * Calculate the section the point belongs to
     * @param x coordinate of the point
     * @param y coordinate of the point
     * @param sections Number of circle sections
     * @return index of section the point belongs to
     */
    public int sectorIndex(float x, float y, int sections) {
        // A point exactly on the center gives NaN here, which the int cast below turns into sector
        // 0.
        float angle = this.angleTo(x, y);
        // Example: with 4 sections, an angle of Pi/2 gives floor(0.25 * 4) = 1.
        return (int) Math.floor((angle / (float) (Math.PI * 2) * sections));
    }

    public int sectorIndexWithOffset(float x, float y, int sections, float radianOffset) {
        float angle = this.angleTo(x, y) - radianOffset;
        // A single wrap is enough only while the offset lies within one full turn either way.
        // Example: offset Pi/4 and a point at Pi/8 gives -Pi/8, then 15Pi/8, which is sector 3 of
        // 4.
        if (angle < 0) {
            angle += (float) (Math.PI * 2);
        }
        else if (angle > (float) (Math.PI * 2)) {
            angle -= (float) (Math.PI * 2);
        }
        return (int) Math.floor((angle / (float) (Math.PI * 2) * sections));
    }

    public boolean contains(float x, float y) {
        float x2 = x - centerX;
        float y2 = y - centerY;
        // Compares squared distances, so no square root is needed. Points exactly on the edge are
        // outside.
        return (x2 * x2 + y2 * y2) < radius * radius;
    }

    /**
     * Angle from the horizontal plane to the point in radians.
     * 0 is there where point lies exactly on the horizontal plane
     * going right.
     *
     * @param x coordinate of the point
     * @param y coordinate of the point
     * @return angle in radians, from 0 up to 2 * Pi
     */
    public float angleTo(float x, float y) {
        float x2 = (x - centerX);
        float y2 = (y - centerY);
        float angle = (float) Math.atan(y2 / x2);
        // atan only covers -Pi/2 to Pi/2, so the left half is moved by Pi.
        if (x2 < 0) {
            angle += (float) Math.PI;
        }
        else {
            // Lower-right points come out of atan negative and are moved into the 3Pi/2 to 2Pi
            // range.
            if (y2 < 0) {
                angle += (float) (2 * Math.PI);
            }
        }
        return angle;
    }

    public Circle(float x, float y, float r) {
        this.centerX = x;
        this.centerY = y;
        this.radius = r;
    }
}
