package com.renreria.bamboopaperforsamsung.views;

/**
 * Shows the track once layout has settled. While a layout is pending it reposts itself, so the
 * width and height it reads are final. The track spans the middle half of the width, starts one
 * seventh of the way down and is 40 px tall, and the fill is reset to empty. Example: an 800x1400
 * view gives a track of (200, 200, 600, 240).
 */
class ShowProgressRunnable implements Runnable {

    final SwipeProgressView view;

    ShowProgressRunnable(final SwipeProgressView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.isLayoutRequested()) {
            view.post(this);
        } else {
            view.visible = true;
            final int left = (int) (view.getWidth() / 4f);
            final int top = (int) (view.getHeight() / 7f);
            final int right = (int) (view.getWidth() * 3 / 4f);
            final int bottom = top + 40;
            view.trackRect.set(left, top, right, bottom);
            view.progressRect.set(0, 0, 0, 0);
            view.invalidate();
        }
    }

}
