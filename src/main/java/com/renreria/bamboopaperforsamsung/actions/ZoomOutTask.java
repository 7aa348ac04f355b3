package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.menu.MenuItem2;

class ZoomOutTask extends MenuItem2 {
	final PageController owner;

	ZoomOutTask(PageController controller, String name) {
		super(name);
		owner = controller;
	}

	@Override
	public void run() {
		// Moves history back one step; ZoomInTask moves forward by 1.
		owner.moveHistory(-1);
	}
}
