/*
 * Options dialog bound to a page controller; whenever the dialog's showing state changes, the
 * controller recomputes its flags.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.content.Context;

import com.renreria.bamboopaperforsamsung.menu.OptionsDialog;

class PageMenuDialog extends OptionsDialog {
	final PageController owner;

	PageMenuDialog(PageController ctrl, Context context) {
		super(context);
		this.owner = ctrl;
	}

	@Override
	public void onShowingChanged() {
		owner.updateFlags();
	}
}
