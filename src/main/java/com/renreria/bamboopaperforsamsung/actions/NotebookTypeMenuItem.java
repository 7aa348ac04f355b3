/*
 * Cover menu entry that opens the properties dialog through a new BookPropertiesButton on each
 * run. Each run therefore builds a new dialog and new selectors.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.menu.MenuItem;

class NotebookTypeMenuItem extends MenuItem {

	final CoverState owner;

    NotebookTypeMenuItem(CoverState owner, String title) {
        super(title);
        this.owner = owner;
    }

	@Override
	public void run() {
        new BookPropertiesButton(owner, CoverState.PROPERTIES_FLAGS, R.id.book_properties_button).showDialog();
    }
}
