/*
 * Action that asks the activity, reached through its menu item's cover state, to show the tutorial
 * video with a null argument, then notifies its listener.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

class IntroVideoButtonAction extends ViewAction {
    final IntroVideoMenuItem menuItem;

    IntroVideoButtonAction(IntroVideoMenuItem menuItem, PageFlipController controller, int flag, int id) {
		super(controller, flag, id);
        this.menuItem = menuItem;
	}

	@Override
	public void onClick(View v) {
        menuItem.owner.getActivity().showTutorialVideo(null);
		notifyListener();
	}

}
