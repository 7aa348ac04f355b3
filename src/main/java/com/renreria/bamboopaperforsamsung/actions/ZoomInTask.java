package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.menu.MenuItem2;

class ZoomInTask extends MenuItem2 {
	final PageController owner;

	ZoomInTask(PageController controller, String name) {
		super(name);
		owner = controller;
	}

	@Override
	public void run() {
		// Moves history forward one step; ZoomOutTask moves back by 1.
		owner.moveHistory(1);
	}
}
