/*
 * Abstract handler, tied to a page controller, that receives each pointer position change.
 */
package com.renreria.bamboopaperforsamsung.actions;

abstract class PositionHandler {
	final PageController owner;

	PositionHandler(PageController controller) {
		this.owner = controller;
	}

	public abstract void onPositionChanged(float x, float y);
}
