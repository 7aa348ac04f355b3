package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

class DismissHandler extends ViewAction {
	final BackPageState backPage;

	DismissHandler(BackPageState backPage,
			PageFlipController controller, int mask,
			int id) {
		super(controller, mask, id);
		this.backPage = backPage;
	}

	@Override
	public void onClick(View view) {
		this.backPage.getActivity().showTutorialVideo(null);
		// The listener is notified after the tutorial video is requested.
		notifyListener();
	}
}
