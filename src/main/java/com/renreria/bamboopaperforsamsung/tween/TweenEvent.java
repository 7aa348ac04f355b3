/*
 * Carries a tween, an event type and a value to a listener.
 */
package com.renreria.bamboopaperforsamsung.tween;

public class TweenEvent {
	private float value;
	private int type;
	
	public TweenEvent(Tween tween, int type, float value){
		this.owner=tween;
		this.type=type;
		this.value=value;
	}

	final Tween owner;
	public static final int TWEEN_COMPLETE = 2;
	
}
