/*
 * Solves a - sin(a) = k for a in [0, pi] by bisection, stopping once the residual is within 0.007.
 * The MathOps helper is static and is created by the first constructor call, so residual needs an
 * instance to exist first.
 */
package com.renreria.bamboopaperforsamsung.tween;

import app.math.MathFactory;
import app.math.MathOps;

public class AngleSolver {
	private static MathOps mathFunction;

	public AngleSolver() {
		if (mathFunction == null) {
			mathFunction = MathFactory.getInstance().createMath();
		}
	}

	public static MathOps getMathFunction() {
		return mathFunction;
	}

	private static float residual(float a) {
		return a - mathFunction.sin(a);
	}

	private final static float ERROR_MARGIN_AD = 0.007f;

	/**
	 * Since a - sin(a) rises with a on this range, a positive res moves min up. For example, k = 0
	 * at mid = pi/2 gives res = -0.571, so max drops to pi/2.
	 */
	public float solveAngle(float k) {
		float min = 0;
		float max = 3.1415927f;
		float mid = min + (max - min) / 2f;

		for (;;) {
			float res = k - residual(mid);
			if (res > ERROR_MARGIN_AD) {
				min = mid;
			} else if (res < -ERROR_MARGIN_AD) {
				max = mid;
			} else {
				break;
			}

			mid = min + (max - min) / 2f;
		}

		return mid;
	}
}
