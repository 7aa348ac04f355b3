/*
 * Touch listener for the tool menu that routes each touch to a position handler chosen at
 * touch-down. On the first touch it builds hit zones from the picker's height: an outer circle, a
 * colour ring and a centre circle, all sharing one centre. Down picks the colour handler for the
 * ring or the page handler for the centre; move, up and outside events forward coordinates to
 * whichever handler was picked.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.MotionEvent;
import android.view.View;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.geometry.Circle;
import com.renreria.bamboopaperforsamsung.geometry.Ring;

class ToolMenuTouchListener implements View.OnTouchListener {
	final PageController owner;

	ToolMenuTouchListener(PageController controller) {
		this.owner = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent theEvent) {
		float x = theEvent.getX();
		float y = theEvent.getY();
		if (owner.outerCircle == null) {
			// hit zones are built on first touch, once the picker has its size
    		float halfHeight = owner.getColorPickerView().getHeight() / 2.0F;
    		// For a picker 400 pixels tall, every zone is centred at (200, 200) and the outer
    		// circle has radius 200.
    		this.owner.outerCircle = new Circle(halfHeight, halfHeight, halfHeight);
    		float radius = this.owner.getResources().getDimension(R.dimen.tool_menu_selected_tool_circle_radius);
    		this.owner.colorWheel = 
    				new Ring(halfHeight, halfHeight, halfHeight, radius);
    		this.owner.centerCircle = new Circle(halfHeight, halfHeight, radius);
        }

		switch (theEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.owner.toolTouchHandler = null;
				if (this.owner.colorWheel.contains(x, y)) {
					this.owner.toolTouchHandler = this.owner.colorTouchHandler;
				} else if (this.owner.centerCircle.contains(x, y)) {
					this.owner.toolTouchHandler = this.owner.pageTouchHandler;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_OUTSIDE:
				if (this.owner.toolTouchHandler != null)
					this.owner.toolTouchHandler.onPositionChanged(x, y);
				break;
		}

		// Touches are consumed only while a handler is chosen, so a down outside both zones
		// returns false.
		return this.owner.toolTouchHandler != null;
	}
}
