package com.renreria.bamboopaperforsamsung.views;

class BookMenuItem extends PageOverlay {

    final GLBaseSurface menu;

    /**
     * Selection only changes the fifth overlay argument, 16 versus 0.
     */
    public BookMenuItem(final GLBaseSurface menu, final boolean selected) {
        super(menu, 5, 6, 5, 0, selected ? 16 : 0, 0);
        this.menu = menu;
    }

}
