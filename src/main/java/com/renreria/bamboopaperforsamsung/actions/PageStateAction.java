/*
 * Named page-flip action whose view is taken from the owner's front or back surface, chosen by
 * looking at the action's state name.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.views.PageInfo;

public class PageStateAction extends NamedAction {


    public PageStateAction(PageFlipController owner, int mask, int mode, String name) {
        super(owner, mask, mode, name);
    }

    @Override
    protected PageInfo createView() {
        return getName() == "BACK_PAGE_STATE" ?
                owner.getFrontSurface() :
                owner.getBackSurface();
    }
}
