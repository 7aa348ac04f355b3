/*
 * Supplies a base offset of zero and a page offset taken from PageMetrics.
 */
package com.renreria.bamboopaperforsamsung.display;

public final class PageOffsetHelper {

    public static int getBaseOffset() {
        return 0;
    }

    public static int getPageOffset() {
        return PageMetrics.getPageTopOffset();
    }
}
