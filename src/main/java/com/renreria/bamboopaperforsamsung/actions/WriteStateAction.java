package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class WriteStateAction extends TextAction {
	final CoverPage coverPage;

	WriteStateAction(CoverPage coverPage,
			PageFlipController controller, int mask,
			String name) {
		super(controller, mask, name);
		this.coverPage = coverPage;
	}

	@Override
	public void onTrigger(TapHoldGesture g) {
		this.coverPage.hidePages();
		this.coverPage.goToPage(this.coverPage.savedPage);
		// With a gesture the surface flips to the front; with a null gesture it is shown directly
		// at the target size.
		if (g != null)
			this.coverPage.getBookSurface().flipTo(this.coverPage.getFrontSurface(), g);
		else
			this.coverPage.getBookSurface().dropPage(this.coverPage.getFrontSurface(),
					this.coverPage.getTargetWidth(),
					this.coverPage.getTargetHeight());
	}
}
