/*
 * Applies one step of the book's scale animation. It first reports the current scale to the
 * listener, if one is set. At scale 1 it restores the cover viewport and re-activates the current
 * page; otherwise it switches to the edit-book bounds. It then drops page textures, rescales the
 * paper to the new scale, refreshes the cover sprites and asks for a redraw.
 */
package com.renreria.bamboopaperforsamsung.views;

class AnimationRunnable implements Runnable {

    final BookSurface surface;

    AnimationRunnable(BookSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        if (surface.scaleAnimationListener != null) {
            surface.scaleAnimationListener.onProgress(surface.scale);
        }

        if (surface.scale == 1) {
            surface.sceneFactory.setViewport(surface.coverHeader);
            BookSurface.activatePage(surface, surface.getCurrentPageIndex(), surface.currentPageInfo, false);
        } else {
            surface.sceneFactory.setViewport(surface.coverHeader);
            surface.sceneFactory.setViewport(surface.getEditBookBounds());
        }
        surface.clearPageTextures();
        surface.setPaperScale(surface.bookBounds, surface.scale);
        surface.refreshCoverSprites();
        surface.requestRedraw();

    }

}
