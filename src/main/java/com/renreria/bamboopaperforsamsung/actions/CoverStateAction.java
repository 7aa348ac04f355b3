/*
 * Action on the back page state: it hides the pages, makes the page kept in savedPage current
 * again, then shows the front surface of backPage on the book surface.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class CoverStateAction extends TextAction {
	final BackPageState backPage;

	CoverStateAction(BackPageState backPage,
			PageFlipController controller, int mask,
			String name) {
		super(controller, mask, name);
		this.backPage = backPage;
	}

	@Override
	public void onTrigger(TapHoldGesture g) {
		this.backPage.hidePages();
		this.backPage.goToPage(this.backPage.savedPage);
		// Without a gesture, the front surface is dropped at the target size instead.
		if (g != null)
			this.backPage.getBookSurface().flipTo(this.backPage.getFrontSurface(), g);
		else
			this.backPage.getBookSurface().dropPage(this.backPage.getFrontSurface(),
					this.backPage.getTargetWidth(),
					this.backPage.getTargetHeight());
	}
}
