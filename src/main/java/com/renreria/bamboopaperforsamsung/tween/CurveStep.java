/*
 * A general-line path step: x is the tween value itself and y is the interpolator's value at that
 * x.
 */
package com.renreria.bamboopaperforsamsung.tween;

import app.math.geometry.Point2;

class CurveStep extends PathStep {
	
	CurveStep(CurvedPathTween tween) {
		super(tween);
	}
	
	@Override
	public void apply(float value, Point2 out) {
		out.setX(value);
		out.setY(interpolator.interpolate(value));
	}
}
