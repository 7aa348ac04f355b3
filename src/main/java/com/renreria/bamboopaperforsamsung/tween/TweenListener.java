/*
 * The callback that Tween.reset invokes with a TWEEN_COMPLETE event.
 */
package com.renreria.bamboopaperforsamsung.tween;

public interface TweenListener {
	void onUpdate(TweenEvent event);
}
