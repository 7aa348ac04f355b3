/*
 * When its tween calls back, runs the page's direct animation at CurlPage.returnSpeed.
 * startFlipAnimation installs it to chain the second step.
 */
package com.renreria.bamboopaperforsamsung.curl;

import com.renreria.bamboopaperforsamsung.tween.TweenEvent;
import com.renreria.bamboopaperforsamsung.tween.TweenListener;

class FlipEndListener implements TweenListener {
    final CurlPage page;
    
    FlipEndListener(CurlPage page) {
        this.page=page;
    }

	@Override
	public void onUpdate(TweenEvent event) {		
		page.runAnimation(CurlPage.returnSpeed);
	}
}
