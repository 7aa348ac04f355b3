package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.menu.MenuItem2;

class ClearPageMenuItem extends MenuItem2 {
	final PageController owner;

	ClearPageMenuItem(PageController controller, String name) {
		super(name);
		owner = controller;
	}

	@Override
	public void run() {
		// Choosing this menu item switches back to the previous tool.
		owner.restorePreviousTool();
	}
}
