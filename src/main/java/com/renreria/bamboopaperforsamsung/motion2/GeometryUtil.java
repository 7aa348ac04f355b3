package com.renreria.bamboopaperforsamsung.motion2;


/** container for vector math utilities */
public final class GeometryUtil {
    /**
     * 0.52359879 rad is 30 degrees; the cosine is about 0.866.
     */
    public static final float COS_30_DEG = (float) Math.cos(0.5235987901687622);

    /** determines on which side of os is point located: 1 or 2, -1 if undefined. */
    public static int sideOfAngle(float x, float y, float osX, float osY) {
        if (isWithinAngle(x, y, osX, osY)) {
            // Side 1 is below osY in value (y greater), side 2 above. Horizontal directions give
            // -1.
            return y > osY ? 1 : 2;
        } else return -1;
    }

    /** determines opposite side. */
    public static final int opposite(int side) {
        // Any value other than 1 or 2 gives -1.
        if (side == 1) return 2;
        else if (side == 2) {
            return 1;
        } else return -1;
    }

    /** Indicates if the direction from [osX;osY] to the point deviates more than
     *  30 degrees from the X axis. */
    private static boolean isWithinAngle(float x, float y, float osX, float osY) {
        x -= osX;
        y -= osY;

        float distance = (float) Math.sqrt( y * y + x * x );
        // A point equal to the origin gives 0/0 = NaN. The comparison is then false and the side
        // is -1.
        float cos = x / distance;

        // Example: direction (1, 1) has cos 0.707 < 0.866, so it counts. Direction (2, 1) has cos
        // 0.894, so it does not.
        return Math.abs(cos) < COS_30_DEG;
    }
}
