package com.renreria.bamboopaperforsamsung.views;

/**
 * Hands one PageTurn to BookSurface.recyclePage, then clears the turn's page and drops the
 * reference. Run it only once, because a second call would dereference null.
 */
class PageRecycleRunnable implements Runnable {

    final BookSurface surface;

    private PageTurn page;

    public PageRecycleRunnable(BookSurface surface, final PageTurn pageTurn) {
        this.surface = surface;
        this.page = pageTurn;
    }

    @Override
    public void run() {
        BookSurface.recyclePage(surface, page);
        page.clear();
        page = null;
    }

}
