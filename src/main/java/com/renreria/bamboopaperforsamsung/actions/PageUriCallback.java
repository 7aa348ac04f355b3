package com.renreria.bamboopaperforsamsung.actions;

import android.net.Uri;

import com.renreria.bamboopaperforsamsung.pagecache.PageChangeListener;

/**
 * Forwards every page-change URI to the book surface. It is installed only when the page cache has
 * no listener.
 */
class PageUriCallback implements PageChangeListener {
    final PageFlipController outer;

    PageUriCallback(PageFlipController pageFlipController) {
        this.outer = pageFlipController;
    }

    @Override
    public void onPageChanged(Uri uri) {
        this.outer.getBookSurface().loadPageUri(uri);
    }
}
