package com.renreria.bamboopaperforsamsung.pagecache;

import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.model.Book;
import com.renreria.bamboopaperforsamsung.model.Page;

import java.util.concurrent.Callable;

/**
 * Takes the book, store and page cache from the activity at construction, so later changes on the
 * activity are not seen. page stays null with the one-argument constructor.
 */
public abstract class BookTask implements Callable {
    protected Book book;
    protected Page page;
    protected SqliteBookStore store;
    protected PageBitmapCache pageCache;

    public BookTask(BambooPaperForSamsungActivity activity) {
        this.book = activity.getBook();
        this.store = activity.getPageStore();
        this.pageCache = activity.getPageCache();
    }

    public BookTask(Page page, BambooPaperForSamsungActivity activity) {
        this(activity);
        this.page = page;
    }
}
