package com.renreria.bamboopaperforsamsung.views;

/**
 * Wraps BookSurface.applyTexturingModeFinal in a Runnable so it can be handed to a thread or
 * queue.
 */
class UpdateRunnable implements Runnable {

    final BookSurface surface;

    UpdateRunnable(BookSurface surface) {
        this.surface = surface;
    }
    @Override
    public void run() {
        surface.applyTexturingModeFinal();
    }
}
