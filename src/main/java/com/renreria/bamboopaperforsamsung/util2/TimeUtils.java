/*
 * Converts epoch time between seconds and milliseconds; nowSeconds truncates, so 1999 ms gives 1.
 */
package com.renreria.bamboopaperforsamsung.util2;

public final class TimeUtils {
    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public static long secondsToMillis(final long seconds) {
        return seconds * 1000L;
    }
}
