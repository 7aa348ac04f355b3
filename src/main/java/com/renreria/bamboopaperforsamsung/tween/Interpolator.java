/*
 * A single float-to-float mapping, used for time curves and path shapes.
 */
package com.renreria.bamboopaperforsamsung.tween;

public interface Interpolator {
	float interpolate(float x);
}
