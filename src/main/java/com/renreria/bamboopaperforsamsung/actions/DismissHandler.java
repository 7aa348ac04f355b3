package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

class DismissHandler extends ViewAction {
	final CoverPage coverPage;

	DismissHandler(CoverPage coverPage,
			PageFlipController controller, int mask,
			int id) {
		super(controller, mask, id);
		this.coverPage = coverPage;
	}

	@Override
	public void onClick(View view) {
		this.coverPage.getActivity().runDeferred(null);
		// The listener is notified after the activity's deferred run is requested.
		notifyListener();
	}
}
