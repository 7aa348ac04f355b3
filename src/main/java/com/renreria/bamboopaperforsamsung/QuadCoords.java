package com.renreria.bamboopaperforsamsung;

/**
 * A textured quad in pixels, in the order ClipRect.createNamedQuad takes it: the source rect
 * (x0, y0, x1, y1) = (left, top, right, bottom) in the texture, then the destination rect
 * (x2, y2, x3, y3) = (left, top, right, bottom) on the screen.
 */
public class QuadCoords {
	private float x0, y0, x1, y1, x2, y2, x3, y3;

	public QuadCoords() {
	}

	public QuadCoords(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		setCoords(x2, y2, x3, y3);
	}

	/**
	 * Moves the destination rect; the source rect stays.
	 */
	public void setCoords(float x2, float y2, float x3, float y3) {
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
	}

	public void copyFrom(QuadCoords other) {
		x0 = other.x0;
		y0 = other.y0;
		x1 = other.x1;
		y1 = other.y1;
		setCoords(other.x2, other.y2, other.x3, other.y3);
	}

	public float getX0() {
		return x0;
	}

	public float getY0() {
		return y0;
	}

	public float getX1() {
		return x1;
	}

	public float getY1() {
		return y1;
	}

	public float getX2() {
		return x2;
	}

	public float getY2() {
		return y2;
	}

	public float getX3() {
		return x3;
	}

	public float getY3() {
		return y3;
	}

	public float getSourceLeft() {
		return x0;
	}

	public float getSourceTop() {
		return y0;
	}

	public float getSourceRight() {
		return x1;
	}

	public float getSourceBottom() {
		return y1;
	}

	public float getLeft() {
		return x2;
	}

	public float getTop() {
		return y2;
	}

	public float getRight() {
		return x3;
	}

	public float getBottom() {
		return y3;
	}
}
