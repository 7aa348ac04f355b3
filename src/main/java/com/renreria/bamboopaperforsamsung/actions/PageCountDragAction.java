package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

class PageCountDragAction extends MaskedAction {
    PageCountDragAction(PageFlipController bookMechanics, int actionMask) {
        super(bookMechanics, actionMask);
    }

    @Override
    public void onTrigger(TapHoldGesture g) {

        // Latest forward action occurs when a page needs to be added to the book and then display the page by a drag
        owner.addNewPage();
        // Pushed to the surface before the drag, so the count already includes the page just
        // added.
        owner.getBookSurface().setPageCount(owner.getPageCount());

        owner.onPageStart();

        owner.getBookSurface().dragForward(owner.getFrontSurface(), g);
        owner.nextPage();
    }
}
