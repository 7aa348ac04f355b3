/*
 * Carries the name of the mode that built it and a boolean flag, false until set.
 */
package com.renreria.bamboopaperforsamsung;

public class ModeEvent {
	private String modeName;
	private boolean flag = false;

	public ModeEvent() {
	}

	public ModeEvent(String modeName) {
		this.modeName = modeName;
	}

	public void setFlag(boolean value) {
		flag = value;
	}
}
