/*
 * Stores one page as a submitted task: addNewPage submits it to the activity, and call delegates
 * to runSave, which saves this.page into this.book through the inherited store and returns null.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.model.Page;
import com.renreria.bamboopaperforsamsung.pagecache.BookTask;

class PageSaveTask extends BookTask {
    final PageFlipController outer;

    PageSaveTask(PageFlipController pageFlipController, Page page, BambooPaperForSamsungActivity bambooPaperForSamsungActivity) {
        super(page, bambooPaperForSamsungActivity);
        this.outer = pageFlipController;
    }

    public Void runSave() {
        this.store.savePage(this.book, this.page);
        return null;
    }

    @Override
    public Object call() {
        return runSave();
    }
}
