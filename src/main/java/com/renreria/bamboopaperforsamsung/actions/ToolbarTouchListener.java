/*
 * Toolbar touch listener that opens the tool picker when a touch lifts, and consumes every touch
 * event it receives, including down and move.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.MotionEvent;
import android.view.View;

class ToolbarTouchListener implements View.OnTouchListener {
	final PageController owner;

	ToolbarTouchListener(PageController controller) {
		this.owner = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				this.owner.openToolPicker();
				break;
		}
		return true;
	}
}
