/*
 * Stroke listener that feeds touch points to the book surface and decides per point whether the
 * stroke wipes. While a drawn point lies on the page it releases the controller's other gestures
 * and sets dragging; leaving the page, a tick or the final append re-attaches them and clears
 * dragging. The dragging field is the state that keeps each release paired with one re-attach.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.GestureListener;
import com.renreria.bamboopaperforsamsung.smoothing.TouchPoint;

class StrokeListener implements com.renreria.bamboopaperforsamsung.stroke.StrokeListener {
	private boolean dragging;
	final PageController owner;

	StrokeListener(PageController controller) {
		owner = controller;
	}

	@Override
	public void onCancel() {
		this.owner.setWipeActive(false);
	}

	@Override
	public void onTick(long time) {
		owner.getBookSurface().advance(time);
		// Each tick advances the view, then ends any dragging, releasing what it captured, and
		// refreshes.
		if (this.dragging)
			this.owner.attachGesturesExcept(this);
		this.dragging = false;
		owner.setPageDragging(false);
		owner.updateFlags();
	}

	@Override
	public boolean tryAppend(TouchPoint point) {
		if (owner.toolPickerOpen)
			owner.getBookSurface().setDimmed(false, 1.0F);
		boolean canDraw = point != null && !this.owner.isLocked();
		// outsidePage is true when the point misses the page, the controller has a current flag,
		// or the tool picker is open.
		boolean outsidePage = !(this.owner.hitTestPoint(point.getX(), point.getY())
				&& !this.owner.hasCurrentFlag() && !this.owner.toolPickerOpen);
		// Wipe is on only when drawing is allowed (not locked) and the point is either an eraser
		// point or outsidePage.
		this.owner.setWipeActive(canDraw && (point.isEraser() || outsidePage));
		return this.owner.isWipeActive();
	}

	@Override
	public boolean canAppend(TouchPoint point) {
		// Every point is queued on the book surface, eraser or not, before gesture capture is
		// considered.
		this.owner.getBookSurface().queueStroke(point);
		if (!point.isEraser() && !this.owner.toolPickerOpen) {
			boolean hit = this.owner.hitTestPoint(point.getX(), point.getY());
			// capture gestures when the point enters the page, release them when it leaves
			if (!this.dragging && hit) {
				this.owner.releaseGestures(new GestureListener[] { this });
				this.dragging = true;
			} else if (this.dragging && !hit) {
				this.owner.attachGesturesExcept(this);
				this.dragging = false;
			}
		}
		return true;
	}

	@Override
	public boolean appendAndUpdate(TouchPoint point) {
		if (this.dragging)
			this.owner.attachGesturesExcept(this);
		this.dragging = false;
		this.owner.setWipeActive(false);
		owner.setPageDragging(false);
		owner.updateFlags();
		return true;
	}
}
