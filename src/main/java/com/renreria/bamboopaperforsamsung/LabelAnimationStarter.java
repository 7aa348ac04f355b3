package com.renreria.bamboopaperforsamsung;

/**
 * The label animator is read when this runs, so it is null if release happened during the delay;
 * then nothing starts.
 */
class LabelAnimationStarter implements Runnable {
	final BambooPaperForSamsungActivity activity;
	
	LabelAnimationStarter(BambooPaperForSamsungActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.labelAnimator != null) activity.labelAnimator.start();
	}
}
