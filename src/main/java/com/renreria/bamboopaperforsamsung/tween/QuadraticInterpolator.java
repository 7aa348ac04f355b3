package com.renreria.bamboopaperforsamsung.tween;

import app.math.geometry.Point2;

/**
 * Evaluates y = a·x² + b·x + c, with coefficients set directly or fitted from points.
 */
public class QuadraticInterpolator implements Interpolator {
	private float quadA;
	private float quadB;
	private float quadC;

	@Override
	public float interpolate(float value) {
		return quadA * value * value + quadB * value + quadC;
	}
	
	public void setCoefficients(float a, float b, float c){
		quadA=a;
		quadB=b;
		quadC=c;
	}

	/**
	 * Fits a parabola through p and q with slope m at q; px must differ from qx. For example, p =
	 * (0, 0), q = (1, 1), m = 2 gives a = 1, b = 0, c = 0, which is y = x².
	 */
	public void fitTangent(Point2 p, Point2 q, float m) {
		final float qx = q.getX();
		final float qy = q.getY();
		final float px = p.getX();
		final float py = p.getY();

		final float delta_x = px - qx;
		final float delta_y = qy - py;

		quadA = (delta_y + m * delta_x) / (2 * qx * px - px * px - qx * qx);
		quadB = m - 2 * quadA * qx;
		quadC = quadA * qx * qx - qx * m + qy;
	}

	/**
	 * Fits a parabola through three points, which need distinct x values. For example, (0, 0), (1,
	 * 1), (2, 4) yields a = 1, then b = 0 and c = 0.
	 */
	public void fitThreePoints(Point2 p1, Point2 p2, Point2 p3) {

			quadA = ((p2.getY() - p1.getY()) * (p1.getX() - p3.getX()) + (p3.getY() - p1.getY()) * (p2.getX() - p1.getX()))
					/ ((p1.getX() - p3.getX()) * (p2.getX() * p2.getX() - p1.getX() * p1.getX()) + (p2.getX() - p1.getX())
							* (p3.getX() * p3.getX() - p1.getX() * p1.getX()));
			quadB = (p2.getY() - p1.getY() - quadA * (p2.getX() * p2.getX() - p1.getX() * p1.getX())) / (p2.getX() - p1.getX());
			quadC = p1.getY() - quadA * p1.getX() * p1.getX() - quadB * p1.getX();

	}

	@Override
	public String toString() {
		return quadA + "*x^2 + " + quadB + "*x" + " + " + quadC;
	}
}
