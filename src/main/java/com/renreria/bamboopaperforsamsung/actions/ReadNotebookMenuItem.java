/*
 * Menu entry that triggers the controller's zoom-out action with no gesture, starts a page drag
 * with that same action, then hides the pages.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.menu.MenuItem;

class ReadNotebookMenuItem extends MenuItem {
	final PageController owner;

	ReadNotebookMenuItem(PageController controller, String name) {
		super(name);
		owner = controller;
	}

	@Override
	public void run() {
		owner.zoomOutAction.onTrigger(null);
		owner.startPageDrag(owner.zoomOutAction);
		owner.hidePages();
	}
}
