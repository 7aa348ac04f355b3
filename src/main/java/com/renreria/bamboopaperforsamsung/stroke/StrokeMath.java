/*
 * Stateless helpers for stroke sizing: Euclidean distance between points, clamping to a band
 * around a reference, and linear remapping between ranges.
 */
package com.renreria.bamboopaperforsamsung.stroke;

import com.renreria.bamboopaperforsamsung.smoothing.TouchPoint;

public class StrokeMath {
    public static double distance(TouchPoint p1, TouchPoint p2) {
        return Math.sqrt((p1.getX() - p2.getX())
                * (p1.getX() - p2.getX())
                + (p1.getY() - p2.getY())
                * (p1.getY() - p2.getY()));
    }

    /**
     * Keeps value within ref times (1 ± errorTolerance); with ref 0.5 and tolerance 0.2 the band
     * is 0.4 to 0.6, so 0.9 becomes 0.6.
     */
    public static float clamp(float value, float ref, double errorTolerance) {
        final float delta = value - ref;
        return Math.min((float) (ref * (1.0 + errorTolerance)), Math.max(
                (float) (ref * (1.0 - errorTolerance)), value));
    }
    
    public static float remap(float x, float x0, float x1, float y0, float y1) {
        // x is clamped into x0..x1 first, so the result stays within y0..y1; e.g. 15 in 10..20
        // mapped to 0..1 gives 0.5.
        x = Math.max(Math.min(x, x1), x0);
        
        final float norm = (x - x0) / (x1 - x0);
        return norm * (y1 - y0) + y0;
    }
}
