/*
 * Text action that opens the book for reading: it hides the pages, tells the activity the book is
 * opening, jumps to the last page and flips the book surface to the back surface with the
 * triggering gesture.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class ReadStateAction extends TextAction {
	final BackPageState backPage;

	ReadStateAction(BackPageState backPage,
			PageFlipController controller, int mask) {
		super(controller, mask);
		this.backPage = backPage;
	}

	@Override
	public void onTrigger(TapHoldGesture g) {
		this.backPage.hidePages();
		this.backPage.getActivity().onBookOpening();
		// The last index is the count minus one, so with 5 pages this goes to page 4.
		this.backPage.goToPage(this.backPage.getPageCount() - 1);
		this.backPage.getBookSurface().flipTo(this.backPage.getBackSurface(), g);
	}

	@Override
	public String getName() {
		return "READ_STATE";
	}
}
