/*
 * When its tween calls back, starts the page's back animation at CurlPage.returnSpeed.
 * startReturnAnimation installs it to chain the second step.
 */
package com.renreria.bamboopaperforsamsung.curl;

import com.renreria.bamboopaperforsamsung.tween.TweenEvent;
import com.renreria.bamboopaperforsamsung.tween.TweenListener;

class FlipBackListener implements TweenListener {
    final CurlPage page;

    FlipBackListener(CurlPage page) {
        this.page=page;
    }

	@Override
	public void onUpdate(TweenEvent event) {
		page.runBackAnimation(CurlPage.returnSpeed);
	}
}
