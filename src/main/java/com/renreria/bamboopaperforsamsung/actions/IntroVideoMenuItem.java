/*
 * Cover menu entry that, each time it runs, builds a fresh IntroVideoButtonAction with the tap
 * flag and video button id, and clicks it directly with a null view.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.menu.MenuItem;

class IntroVideoMenuItem extends MenuItem {
    final CoverState owner;

    IntroVideoMenuItem(CoverState owner, String title) {
        super(title);
        this.owner = owner;
    }

	@Override
	public void run() {

		IntroVideoButtonAction action = new IntroVideoButtonAction(this,
                owner, CoverState.FLAG_TAP, R.id.info_page_video_button);
		action.onClick(null);
    }
}
