/*
 * Finishes a page deletion when the validator reports back. It makes the page mapped to the static
 * page current, then drops the validator's entity from the entity-to-page map. Next it goes idle,
 * removes the delete flip, notifies the flip listener, draws a frame and resets the current page.
 */
package com.renreria.bamboopaperforsamsung.views;

import com.renreria.bamboopaperforsamsung.motion2.Validator;
import com.renreria.bamboopaperforsamsung.motion2.ValidatorCallback;
import com.renreria.bamboopaperforsamsung.curl.MeshDrawable;

class PageDeleteListener implements ValidatorCallback {

    final BookSurface surface;

    PageDeleteListener(BookSurface surface) {
        this.surface = surface;
    }

    @Override
    public void accept(final Validator r) {
        surface.setCurrentPageInfo(surface.pageByEntity.get(surface.getStaticPage()));
        surface.pageByEntity.remove((MeshDrawable) r);

        surface.setRenderModeIdle();
        // The sprite list is the lock that RemovePageRunnable also holds while it changes the page
        // maps.
        synchronized (surface.sceneFactory.getSprites()) {
            surface.flippingPages.remove(surface.deletePageFlip);
        }
        surface.flipAnimationListener.onPageDeleted();
        surface.drawFrame();
        BookSurface.resetCurrentPage(surface, surface.currentPageInfo);
    }

}
