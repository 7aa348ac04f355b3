/*
 * Solves sin(a)/a = k for a in [0, pi] by bisection, within 0.007. The shared MathOps is created
 * by the first constructor call.
 */
package com.renreria.bamboopaperforsamsung.tween;

import app.math.MathFactory;
import app.math.MathOps;

public class RatioSolver {
	private static MathOps mathFunction;

	public RatioSolver() {
		if (mathFunction == null) {
			mathFunction = MathFactory.getInstance().createMath();
		}
	}

	private static float ratio(float a) {
		return mathFunction.sin(a) / a;
	}
	private final static float ERROR_MARGIN_AD = 0.007f;

	/**
	 * Since sin(a)/a falls as a grows, a positive res moves max down. For example, k = 0.5 starts
	 * at mid = pi/2 with ratio 0.637, so min rises, converging near 1.9.
	 */
	public float solveAngle(float k) {
		float min = 0;
		float max = 3.1415927f;
		float mid = min + (max - min) / 2f;

		for (;;) {
			final float res = k - ratio(mid);
			if (res > ERROR_MARGIN_AD) {
				max = mid;
			} else if (res < -ERROR_MARGIN_AD) {
				min = mid;
			} else {
				break;
			}

			mid = min + (max - min) / 2f;
		}

		return mid;
	}
}
