/*
 * A MutablePoint whose copy() lazily creates one cached point, then overwrites and returns that
 * same instance on every call.
 */
package com.renreria.bamboopaperforsamsung.motion;

import app.math.geometry.MutablePoint;

class TargetPoint extends MutablePoint {
	final PenTracker owner;
	private MutablePoint point;

	TargetPoint(PenTracker tracker) {
		owner = tracker;
	}

	@Override
	public MutablePoint copy() {
		if (point == null)
			point = new MutablePoint();
		point.setX(getX());
		point.setY(getY());
		return point;
	}
}
