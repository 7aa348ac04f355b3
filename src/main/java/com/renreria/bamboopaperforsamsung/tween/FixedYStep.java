/*
 * A path step pinning y at offset, which stays 0 until set, while x follows the value.
 */
package com.renreria.bamboopaperforsamsung.tween;

import app.math.geometry.Point2;

class FixedYStep extends PathStep {

	FixedYStep(CurvedPathTween tween) {
		super(tween);
	}

	public float offset;

	@Override
	public void apply(float value, Point2 out) {
		out.setX(value);
		out.setY(offset);
	}
};
