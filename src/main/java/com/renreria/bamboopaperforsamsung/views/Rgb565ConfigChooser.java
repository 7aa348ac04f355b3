/*
 * Selects an exact 5-6-5 colour config without alpha, needing a 16-bit depth buffer only when
 * selected.
 */
package com.renreria.bamboopaperforsamsung.views;

class Rgb565ConfigChooser extends EglConfigChooser {

    final GLBaseSurface surface;

    public Rgb565ConfigChooser(final GLBaseSurface surface, final boolean selected) {
        super(surface, 5, 6, 5, 0, selected ? 16 : 0, 0);
        this.surface = surface;
    }

}
