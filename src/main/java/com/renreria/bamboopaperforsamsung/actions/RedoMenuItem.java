package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.menu.MenuItem;

class RedoMenuItem extends MenuItem {
	final PageController owner;

	RedoMenuItem(PageController controller, String name) {
		super(name);
		owner = controller;
	}

	@Override
	public void run() {
		// Moves history forward one step; UndoMenuItem moves back by 1.
		owner.moveHistory(1);
	}
}
