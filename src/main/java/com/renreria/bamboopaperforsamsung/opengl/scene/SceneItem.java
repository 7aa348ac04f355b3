/*
 * Base for drawable items in a composited scene. It holds a texture key, a rectangle, a z index, a
 * scale, an optional clip, visibility and a dirty flag. Subclasses supply createTexture; draw
 * calls it and then clears dirty, so a markDirty made before a draw is seen by isUpdateNeeded
 * during that draw only.
 */
package com.renreria.bamboopaperforsamsung.opengl.scene;

import com.renreria.bamboopaperforsamsung.opengl.QuadRect;
import com.renreria.bamboopaperforsamsung.opengl.renderer.CompositeRenderer;

import java.io.FileNotFoundException;

public abstract class SceneItem {
	private String key;
	private float scale;
	private float left;
	private float right;
	private float top;
	private float bottom;
	/**
	 * The clip edges matter only once setClip has set clipped; before that, the clip methods pass
	 * their argument through.
	 */
	private float clipMinX;
	private float clipMaxX;
	private float clipMinY;
	private float clipMaxY;
	private int zIndex;
	private boolean clipped;
	private boolean visible;
	private boolean dirty;
	private boolean alwaysRedraw;
	private boolean reusable;

	public SceneItem(String key, float left, float top, float right, float bottom, int zByte, boolean reusable) {
		this.key = key;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		// The z index decides the order in which ItemGroup sorts items, lowest first.
		zIndex = zByte;
		this.reusable = reusable;
		clipped = false;
		alwaysRedraw = false; 
		dirty = false;
		visible = true;
		scale = 1f;
	}

	public float getHeight() {
		// This is negative if top lies below bottom, for example top 50 and bottom 20 give -30.
		return getBottom() - getTop();
	}

	public float getWidth() {
		return getRight() - getLeft();
	}
	
	public void setClip(float left, float top, float right, float bottom) {
		clipMinX = left;
		clipMinY = top;
		clipMaxX = right;
		clipMaxY = bottom;
		clipped = true;
	}
	
	protected void setKey(String key) {
		this.key = key;
	}

	public float clipBottom(float y) {
		// Once clipped, this returns the clip edge whatever y is passed. Otherwise it returns y
		// unchanged.
		return clipped ? clipMaxY : y;
	}

	public float clipRight(float x) {
		return clipped ? clipMaxX : x;
	}

	public float clipTop(float y) {
		return clipped ? clipMinY : y;
	}

	public float clipLeft(float x) {
		return clipped ? clipMinX : x;
	}

	protected abstract QuadRect createTexture(CompositeRenderer renderer) throws FileNotFoundException;
	
	public QuadRect draw(CompositeRenderer renderer) throws FileNotFoundException {
		QuadRect rect = createTexture(renderer);
		// Cleared only after createTexture returns, so a thrown exception leaves the item dirty
		// for the next draw.
		dirty = false;
		return rect;
	}

	protected boolean isUpdateNeeded() {
		return dirty || alwaysRedraw;
	}

	protected String getKey() {
		return key;
	}

	public float getBottom() {
		return bottom;
	}

	public int getZIndex() {
		return zIndex;
	}

	public float getLeft() {
		return left ;
	}

	public float getRight() {
		return right;
	}

	public float getTop() {
		return top;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public float getScale() {
		return scale;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}

	public boolean isScaled() {
		// Only scales below 1 count as scaled; 1 and above, for example 1.5, return false.
		return scale < 1f;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public boolean isReusable() {
		return reusable;
	}

	public void markDirty() {
		this.dirty = true;
	}
}
