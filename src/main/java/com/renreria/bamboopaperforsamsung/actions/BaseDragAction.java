/*
 * A drag action base that only passes the controller and action mask on to BaseAction.
 */
package com.renreria.bamboopaperforsamsung.actions;

public class BaseDragAction extends BaseAction {
	public BaseDragAction(PageFlipController bookMechanics, int actionMask) {
		super(bookMechanics, actionMask);
	}
}
