/*
 * An abstract flip action whose tick() only calls notifyListener(), so each tick is passed on to
 * the listener.
 */
package com.renreria.bamboopaperforsamsung.actions;

public abstract class BaseFlipAction extends ViewAction implements Tickable {
	public BaseFlipAction(PageFlipController bookMechanics, int actionMask, int id) {
		super(bookMechanics, actionMask, id);
	}
	@Override
	public void tick() {
		notifyListener();
	}
}
