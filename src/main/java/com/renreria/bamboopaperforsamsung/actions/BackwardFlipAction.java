package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.util2.Kinematics;

class BackwardFlipAction extends MaskedAction {
	/**
	 * Action triggering when application detects that a the gesture is intended for flipping to the
	 * left page
	 */
	BackwardFlipAction(PageFlipController bookMechanics, int actionMask, int id) {
		super(bookMechanics, actionMask, id);
	}
	@Override
	public void onTrigger(TapHoldGesture g) {
		owner.onPageStart();
		float velocity = PageFlipController.flipVelocityCurve.interpolate(owner.longPressDetector.elapsedMillis());
		// Flips the back surface and passes 1 where the forward flip passes 2.
		owner.getBookSurface().startFlip(owner.getBackSurface(), 1, g.getCurrentX(), g.getCurrentY(), false, velocity, PageFlipController.flipAcceleration);

		final long estimatedFlipTime = (long)(1000 * Kinematics.solveTime(velocity, PageFlipController.flipAcceleration, owner.getBookSurface().getFlipTweenTrajectoryLength())*0.3333f);
		// Start loading the previous page early when the flip is faster than a page load
		if (estimatedFlipTime < owner.getDocumentHolder().getAverageLoadTime()){
			// Two pages before the current index. The bounds check skips the preload near the
			// start of the book.
			int page = owner.getBook().getCurrentIndex() - 2;
				if (page >= 0 && page < owner.getBook().size()){
					owner.getDocumentHolder().preload(owner.getBook().getPage(page).getUri());
				}
		}				
		// The index moves only after the preload, so the offset is relative to the page shown
		// before the flip.
		owner.previousPage();
	}
}
