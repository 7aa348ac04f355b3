package com.renreria.bamboopaperforsamsung.curl;

import app.math.geometry.Point2;

import com.renreria.bamboopaperforsamsung.motion2.SceneRenderer;

/**
 * The pages' view of the scene they are drawn in: its scale, window-to-world point mapping and
 * matrix. Each SceneRenderer registers itself when it is created.
 */
public class MathUtil {
	private static SceneRenderer scene;

	public static void setScene(SceneRenderer scene) {
		MathUtil.scene = scene;
	}

	/**
	 * Pixels to world units.
	 */
	static float toViewUnits(float value) {
		return scene.scaleValue(value);
	}

	/**
	 * Maps a window point to the world; src and dest may be the same object.
	 */
	static void mapToWorld(Point2 src, Point2 dest) {
		scene.mapPoint(src, dest);
	}

	static float[] projectionMatrix() {
		return scene.getMatrix();
	}
}
