/*
 * Solves |dest| = v0·t + a·t²/2 for t; e.g. v0 0, a 2, dest 4 gives 2.
 */
package com.renreria.bamboopaperforsamsung.util2;


public class Kinematics {

    public static float solveTime(final float v0, final float a,
            final float dest) {
        return (-v0 + (float) Math.sqrt(v0 * v0 + 2f * a * Math.abs(dest))) / a;
    }
}
