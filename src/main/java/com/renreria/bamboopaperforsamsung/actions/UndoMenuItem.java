package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.menu.MenuItem;

class UndoMenuItem extends MenuItem {
	final PageController owner;

	UndoMenuItem(PageController controller, String name) {
		super(name);
		owner = controller;
	}

	@Override
	public void run() {
		// Moves history back one step; RedoMenuItem moves forward by 1.
		owner.moveHistory(-1);
	}
}
