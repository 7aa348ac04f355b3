/*
 * When an action reports back, clears the controller's state only if that action is still the
 * current one, then recomputes the flip flags.
 */
package com.renreria.bamboopaperforsamsung.actions;

class PageDismissListener implements ActionListener {
    final PageFlipController outer;

    PageDismissListener(PageFlipController pageFlipController) {
        this.outer = pageFlipController;
    }

    @Override
    public void onAction(BaseAction baseAction) {
        if (this.outer.getCurrentState() == baseAction) {
            this.outer.setState(null);
        }
        this.outer.updateFlags();
    }
}
