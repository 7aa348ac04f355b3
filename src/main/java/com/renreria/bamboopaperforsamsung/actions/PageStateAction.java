package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.views.PageInfo;

public class PageStateAction extends NamedAction {

    final PageFlipController owner9;

    public PageStateAction(PageFlipController owner, int mask, int mode, String name) {
        super(owner, mask, mode, name);
        this.owner9 = owner;
    }

    @Override
    protected PageInfo createView() {
        // The back-page state begins its flip from the front surface. Every other name uses the
        // back surface.
        return getName() == "BACK_PAGE_STATE" ?
                owner9.getFrontSurface() :
                owner9.getBackSurface();
    }
}
