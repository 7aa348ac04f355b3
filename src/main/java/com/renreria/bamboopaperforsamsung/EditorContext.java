package com.renreria.bamboopaperforsamsung;

/**
 * A mode's name and the id of its overlay container. getName returns the very string given,
 * since mode names are compared by reference.
 */
public class EditorContext {
	private final String name;
	private final int viewId;

	public EditorContext(String name, int viewId) {
		this.name = name;
		this.viewId = viewId;
	}

	public String getName() {
		return name;
	}

	public int getViewId() {
		return viewId;
	}
}
