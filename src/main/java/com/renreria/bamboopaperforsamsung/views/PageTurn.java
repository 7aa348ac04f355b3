package com.renreria.bamboopaperforsamsung.views;

/**
 * Records one page-flip request: the page, a direction, start and end touch points, whether to
 * animate, and a start timestamp. The shorter create leaves the end at (0, 0), so isValid stays
 * false until setEnd is called. Call startTimer before getElapsed; otherwise startTime is 0 and
 * the elapsed time counts from the epoch.
 */
public class PageTurn {

    PageInfo pageInfo;
    int direction;
    float startX;
    float startY;
    float endX;
    float endY;
    long startTime;
    boolean animate;

    /**
     * Takes the end point before the start point, the reverse of the field order.
     */
    public final static PageTurn create(final PageInfo pageInfo, final int direction, final float endX, final float endY, final float startX, final float startY, final boolean animate) {
        PageTurn pageTurn = new PageTurn();
        pageTurn.setPage(pageInfo, direction, animate);
        pageTurn.setStart(startX, startY);
        pageTurn.setEnd(endX, endY);
        return pageTurn;
    }

    public final static PageTurn create(final PageInfo pageInfo, final int direction, final float startX, final float startY, final boolean animate) {
        PageTurn pageTurn = new PageTurn();
        pageTurn.setPage(pageInfo, direction, animate);
        pageTurn.setStart(startX, startY);
        return pageTurn;
    }

    public void clear() {
        pageInfo = null;
    }

    public void setStart(final float x, final float y) {
        this.startX = x;
        this.startY = y;
    }

    public void setPage(final PageInfo pageInfo, final int direction, final boolean animate) {
        this.pageInfo = pageInfo;
        this.direction = direction;
        this.animate = animate;
    }

    public void setEnd(final float x, final float y) {
        this.endX = x;
        this.endY = y;
    }

    /**
     * Requires a strictly positive end x and a non-negative end y: an end of (0, 100) is invalid,
     * while (1, 0) is valid.
     */
    public boolean isValid() {
        return endX > 0 && endY >= 0;
    }

    public void startTimer() {
        this.startTime = System.currentTimeMillis();
    }

    public long getElapsed() {
        return System.currentTimeMillis() - this.startTime;
    }

    @Override
    public String toString() {
        // Must not be called after clear, since pageInfo is then null.
        return "pageInfo: " + pageInfo.toString() + " / direction: " + direction;
    }
}
