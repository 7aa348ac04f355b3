/*
 * Menu entry whose run action asks the page controller to switch back to the previously selected
 * tool.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.menu.MenuItem;

class ClearPageMenuItem extends MenuItem {
	final PageController owner;

	ClearPageMenuItem(PageController controller, String name) {
		super(name);
		owner = controller;
	}

	@Override
	public void run() {
		owner.restorePreviousTool();
	}
}
