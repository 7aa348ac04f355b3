/*
 * Moves a point around a center by tweening its angle. The radius is a function of angle, fitted
 * through the start and end points as a line, or as a parabola when a middle point is set. Each
 * frame places the point at center + r·(cos, sin). now() and getDistance both derive the start and
 * end angles.
 */
package com.renreria.bamboopaperforsamsung.tween;

import app.math.MathFactory;
import app.math.MathOps;
import app.math.geometry.Line;
import app.math.geometry.MutablePoint;
import app.math.geometry.Point2;

public class FlipPathTween extends PathTween {
	private static MathOps trigTable = MathFactory.getInstance().createMath();

	private int pageIndex;
	private float currentValue;
	private Point2 center;
	private Interpolator path;
	private Point2 midPoint;
	
	/**
	 * Returns the angle around center, using currentPoint as scratch space. For example, offset
	 * (-1, 1) gives atan(-1) + pi = 3pi/4. An offset with x = 0 yields ±pi/2 through an infinite
	 * ratio.
	 */
	private float angleOf(Point2 point) {
		currentPoint.setX(point.getX() - center.getX());
		currentPoint.setY(point.getY() - center.getY());
		float angle = (float) Math.atan(currentPoint.getY() / currentPoint.getX());
		if (currentPoint.getX() < 0) {
			angle += 3.1415927f;
		}
		return angle;
	}

	private static float toDegrees(float radians) {
		return (180 * radians / 3.1415927f);
	}

	@Override
	protected Point2 now() {
		final float a1 = angleOf(startPoint);
		final float a2 = angleOf(endPoint);

		toDegrees(a1);
		toDegrees(a2);

		// This is set after the angleOf calls above, because they overwrite currentPoint.
		// PathTween.start reads x and y as the tween's start and end angles.
		currentPoint.setX(a1);
		currentPoint.setY(a2);

		final float r1 = PathTween.getDistanceFunction().distance(startPoint, center);
		final float r2 = PathTween.getDistanceFunction().distance(endPoint, center);

		if (midPoint != null) {
			final float r3 = PathTween.getDistanceFunction().distance(midPoint, center);
			final float angle3 = angleOf(midPoint);
			final QuadraticInterpolator quad;
			if (path instanceof QuadraticInterpolator) {
				quad = (QuadraticInterpolator) path;
			} else {
				quad = new QuadraticInterpolator();
			}

			quad.fitThreePoints(new MutablePoint(a1, r1), new MutablePoint(angle3, r3), new MutablePoint(a2, r2));
			this.path = quad;
		} else {
			final Line line;
			if (path instanceof Line) {
				line = (Line) path;
			} else {
				line = new Line();
			}

			// Radius varies linearly with angle between (a1, r1) and (a2, r2).
			Line.fromPoints(new MutablePoint(a1, r1), new MutablePoint(a2, r2), line);
			this.path = line;
		}

		return currentPoint;
	}

	@Override
	protected Point2 pathAt(float value) {
		// Detects that value has passed end in the direction of travel. For example, start 0, end
		// pi, value 3.2 gives 0.058 × 1 > 0, so the tween pauses and value is clamped to pi.
		if ((value - getEnd()) * Math.signum(getEnd() - getStart()) > 0) {
			pause();
			value = getEnd();
		}

		currentValue = path.interpolate(value);
		currentPoint.setX(trigTable.cos(value) * currentValue);
		currentPoint.setY(trigTable.sin(value) * currentValue);
		currentPoint.add(center);
		return currentPoint;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setCenter(Point2 center) {
		this.center = center;
	}

	public Point2 getCenter() {
		return center;
	}
	
	/**
	 * Besides returning the arc length, this stores a1 and a2 as the scalar range. Radii 90 and
	 * 110 over pi/2 give 100 × 1.571 ≈ 157.
	 */
	@Override
	public float getDistance(){
		final float a1 = angleOf(startPoint);
		final float a2 = angleOf(endPoint);
		
		final float r1 = PathTween.getDistanceFunction().distance(startPoint, center);
		final float r2 = PathTween.getDistanceFunction().distance(endPoint, center);
		
		final float averageRadius = 0.5f*(r1 + r2);

		setStart(a1);
		setEnd(a2);
		
		return averageRadius * Math.abs(a1 - a2);
	}
	
	@Override
	public void start(){
		
		super.start();
	}
	
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * The center is shared by reference, not copied.
	 */
	public void copyFrom(FlipPathTween flipPathTween) {
		setCenter(flipPathTween.getCenter());
		setPageIndex(flipPathTween.getPageIndex());
		super.copyFrom(flipPathTween);
	}
}
