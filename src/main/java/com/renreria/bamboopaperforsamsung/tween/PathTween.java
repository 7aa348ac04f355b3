/*
 * A Tween whose scalar drives a point along a 2D path. Subclasses override now() to return the
 * scalar start and end packed in a point's x and y, and pathAt to map the current scalar to a
 * point. currentPoint is one reused buffer, so each getCurrentPoint call returns the same object.
 */
package com.renreria.bamboopaperforsamsung.tween;

import app.math.DistanceFunction;
import app.math.MathFactory;
import app.math.geometry.MutablePoint;
import app.math.geometry.Point2;

public class PathTween extends Tween {

	/**
	 * Created lazily on first use and then shared by every PathTween.
	 */
	private static DistanceFunction distanceFunction;

	public static DistanceFunction getDistanceFunction() {
		if (distanceFunction == null) {
			distanceFunction = MathFactory.getInstance().createDistance();
		}
		return distanceFunction;
	}

	/**
	 * The base version returns null, which start() dereferences, so subclasses must override it.
	 */
	protected Point2 now() {
		return null;
	}

	protected Point2 pathAt(float value) {
		return null;
	}

	protected Point2 startPoint;
	protected Point2 endPoint;

	protected Point2 currentPoint = new MutablePoint();

	/**
	 * Shares the point references and the interpolator instead of copying them.
	 */
	public void copyFrom(PathTween flipPathTween) {
		setDuration(flipPathTween.getDuration());
		setStart(flipPathTween.getStartPoint());
		setEnd(flipPathTween.getEndPoint());
		interpolator = flipPathTween.interpolator;
	}

	public void setStart(Point2 start) {
		this.startPoint = start;
	}

	public void setEnd(Point2 end) {
		this.endPoint = end;
	}

	@Override
	public float getDistance() {
		return PathTween.getDistanceFunction().distance(startPoint, endPoint);
	}

	/**
	 * now() runs first so the scalar range is set before Tween.start builds its curve.
	 */
	@Override
	public void start() {
		final Point2 point = now();
		setStart(point.getX());
		setEnd(point.getY());
		super.start();
	}

	@Override
	protected void reset() {
		super.reset();
	}

	public Point2 getCurrentPoint() {
		return pathAt(getCurrent());
	}

	public Point2 getStartPoint() {
		return startPoint;
	}

	public Point2 getEndPoint() {
		return endPoint;
	}
}
