/*
 * Moves a point along the straight segment between the start and end points by tweening one
 * coordinate. now() fits a Line through the two points and chooses a PathStep for it. It returns
 * the scalar range that PathTween.start unpacks from x and y. pathAt then asks that step to build
 * the point.
 */
package com.renreria.bamboopaperforsamsung.tween;

import app.math.geometry.Line;
import app.math.geometry.Point2;

public class CurvedPathTween extends PathTween {

	private PathStep activeStep;
	private Interpolator pathLine;
	private boolean initialized = false;

	/**
	 * Clears the old step's interpolator before replacing it. This is why a reused step must have
	 * its interpolator set again after this call.
	 */
	private void setStep(PathStep step) {
		if (activeStep != null) activeStep.clearInterpolator();
		activeStep = step;
	}
	@Override
	protected Point2 now() {
		if (!initialized) {
			final Line line;
			if (pathLine instanceof Line) {
				line = (Line) pathLine;
			} else {
				line = new Line();
			}
			Line.fromPoints(startPoint, endPoint, line);
			pathLine = line;

			// When B is zero, the value runs over y, from start y to end y, and the start x is
			// passed to FixedXStep as its offset.
			if (line.getB() == 0.0f) {
				FixedXStep h = new FixedXStep(this);
				h.offset = startPoint.getX();
				currentPoint.setX(startPoint.getY());
				currentPoint.setY(endPoint.getY());
				setStep(h);
				return currentPoint;
			}

			// When A is zero, the value runs over x, from start x to end x, and the start y
			// becomes FixedYStep's offset.
			if (line.getA() == 0.0f) {
				FixedYStep v = new FixedYStep(this);
				v.offset = startPoint.getY();
				currentPoint.setX(startPoint.getX());
				currentPoint.setY(endPoint.getX());
				setStep(v);
				return currentPoint;
			}
		}
		final CurveStep c;
		if (activeStep == null || !(activeStep instanceof CurveStep)) {
			c = new CurveStep(this);
		} else {
			c = (CurveStep) activeStep;
		}
		// This must come before setInterpolator: when c is already the active step, setStep clears
		// its interpolator, and the next line puts the line back.
		setStep(c);
		c.setInterpolator(pathLine);
		currentPoint.setX(startPoint.getX());
		currentPoint.setY(endPoint.getX());
		return currentPoint;
	}
	/**
	 * Needs activeStep, which is only set by now(); PathTween.start calls now() before any frame
	 * is read.
	 */
	@Override
	protected Point2 pathAt(float value) {
		activeStep.apply(value, currentPoint);
		return currentPoint;
	}
	
	@Override
	public void setStart(Point2 point){
		super.setStart(point);
	}
	
	@Override
	public void setEnd(Point2 point){
		super.setEnd(point);
	}
}
