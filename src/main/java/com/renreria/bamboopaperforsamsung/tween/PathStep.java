/*
 * Turns a CurvedPathTween value into a point. The interpolator it holds is set and cleared by
 * CurvedPathTween when steps are switched.
 */
package com.renreria.bamboopaperforsamsung.tween;

import app.math.geometry.Point2;

abstract class PathStep {
	
	protected Interpolator interpolator;
	final CurvedPathTween owner;

	PathStep(CurvedPathTween tween){
		this.owner=tween;
	}

	public void clearInterpolator() {
		interpolator = null;
	}

	public abstract void apply(float value, Point2 out);
	
	public void setInterpolator(Interpolator interpolator){
		this.interpolator=interpolator;
	}
}
