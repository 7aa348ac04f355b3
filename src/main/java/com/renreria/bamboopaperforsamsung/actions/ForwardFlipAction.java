package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.util2.Kinematics;

class ForwardFlipAction extends MaskedAction {
	/**
	 * Action triggering when the gesture is intended for flipping to the next page
	 */
	ForwardFlipAction(PageFlipController bookMechanics, int actionMask, int id) {
		super(bookMechanics, actionMask, id);
	}
	@Override
	public void onTrigger(TapHoldGesture g) {
		owner.onPageStart();
		float velocity = PageFlipController.flipVelocityCurve.interpolate(owner.longPressDetector.elapsedMillis());
		owner.getBookSurface().startFlip(owner.getFrontSurface(), 2, g.getCurrentX(), g.getCurrentY(), false, velocity, PageFlipController.flipAcceleration);
		
		// The solved time is multiplied by 1000 and by 0.3333, then truncated to whole
		// milliseconds to compare with the loader's average.
		final long estimatedFlipTime = (long)(1000 * Kinematics.solveTime(velocity, PageFlipController.flipAcceleration, owner.getBookSurface().getFlipTweenTrajectoryLength())*0.3333f);
		// Start loading the upcoming page early when the flip is faster than a page load
		if (estimatedFlipTime < owner.getDocumentHolder().getAverageLoadTime()){
			int page = owner.getBook().getCurrentIndex() + 4;
			// Skips the preload when the current index plus 4 falls outside the page model.
			if (page  >= 0 && page < owner.getBook().size()){
				owner.getDocumentHolder().preload(owner.getBook() .getPage(page).getUri());
				}
		}
		// The index advances last, so the preload offset is taken from the page shown before the
		// flip.
		owner.nextPage();
	}
}
