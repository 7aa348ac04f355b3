/*
 * A path step that pins x at offset while y follows the tween value.
 */
package com.renreria.bamboopaperforsamsung.tween;

import app.math.geometry.Point2;

class FixedXStep extends PathStep {

	FixedXStep(CurvedPathTween tween) {
		super(tween);
	}

	public float offset;

	@Override
	public void apply(float value, Point2 out) {
		out.setY(value);
		out.setX(offset);
	}
}
