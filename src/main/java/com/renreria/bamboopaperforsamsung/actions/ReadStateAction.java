package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class ReadStateAction extends TextAction {
	final CoverPage coverPage;

	ReadStateAction(CoverPage coverPage,
			PageFlipController controller, int mask) {
		super(controller, mask);
		this.coverPage = coverPage;
	}

	@Override
	public void onTrigger(TapHoldGesture g) {
		this.coverPage.hidePages();
		this.coverPage.getActivity().onBookOpening();
		// Goes to the last page, count minus one; with 5 pages that is index 4, then flips to the
		// back surface.
		this.coverPage.goToPage(this.coverPage.getPageCount() - 1);
		this.coverPage.getBookSurface().flipTo(this.coverPage.getBackSurface(), g);
	}

	@Override
	public String getName() {
		return "READ_STATE";
	}
}
