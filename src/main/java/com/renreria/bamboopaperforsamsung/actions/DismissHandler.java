package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

class DismissHandler extends ViewAction {
	final CoverPage coverPage;

	DismissHandler(CoverPage coverPage,
			PageFlipController optionListView, int itemId,
			int textId) {
		super(optionListView, itemId, textId);
		this.coverPage = coverPage;
	}

	@Override
	public void onClick(View view) {
		this.coverPage.getActivity().runDeferred((Runnable) null);
		// The listener is notified after the activity's deferred run is requested.
		notifyListener();
	}
}
