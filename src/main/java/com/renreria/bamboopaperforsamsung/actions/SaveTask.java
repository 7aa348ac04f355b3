package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.model.Page;
import com.renreria.bamboopaperforsamsung.pagecache.BookTask;

class SaveTask extends BookTask {
	final PageController owner;

	SaveTask(PageController controller, Page page,
			BambooPaperForSamsungActivity activity) {
		super(page, activity);
		this.owner = controller;
	}

	public Void executeTask() {
		// A page whose drawing fails to save is still saved, with its URI set to null.
		if (this.pageCache.saveDrawing(this.page.getUri())) {
			this.store.save(this.book, this.page);
		} else {
			this.page.setUri(null);
			this.store.save(this.book, this.page);
		}
		return null;
	}

	@Override
	public Object call() {
		return executeTask();
	}
}
