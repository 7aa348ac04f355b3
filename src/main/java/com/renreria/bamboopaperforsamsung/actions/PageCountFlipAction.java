package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

/**
 * Extends the touch action by adding a page before the gesture begins.
 */
class PageCountFlipAction extends ViewTouchAction {
    PageCountFlipAction(PageFlipController bookMechanics, int actionMask, int id) {
        super(bookMechanics, actionMask, id);
    }

    @Override
    public void onBegin(TapHoldGesture g) {

        // Latest forward action occurs when a page needs to be added to the book and then display the page with a flip (animation)
        owner.addNewPage();
        // Runs before super.onBegin, so the book surface already counts the new page when the
        // gesture starts.
        owner.getBookSurface().setPageCount(owner.getPageCount());

        super.onBegin(g);

    }

    @Override
    public void onUpdate(TapHoldGesture g) {
        super.onUpdate(g);
    }
}
