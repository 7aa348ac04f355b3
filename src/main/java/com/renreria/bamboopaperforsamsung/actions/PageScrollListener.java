/*
 * Turns a horizontal transform gesture into a scrub through the page's drawing history on
 * PageController. onScaleBegin decides once per gesture whether it scrubs, seeds the controller's
 * scroll fields and shows the overlay. onScale and onScaleEnd pass each focus x to scrollHistory.
 * At the end it schedules the overlay hide and marks the page unsaved if the history position
 * moved.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.ScaleGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.TransformDetector;

class PageScrollListener implements ScaleGestureListener
{
    /**
     * History position when the scrub began, compared again at the end; -1 until the first scrub.
     */
    private int startIndex;
    private boolean scrolling;
    final PageController controller;

    PageScrollListener(PageController controller) {
        this.controller = controller;
        this.startIndex = -1;
    }

    @Override
    public void onCancel() {
        this.controller.hideOverlay();
    }

    /**
     * No scrub starts while the picker is open (the gesture only closes it), the page menu is
     * showing, a flag is current, or the motion is more vertical than horizontal. Returns true in
     * every case.
     */
    @Override
    public boolean onScaleBegin(TransformDetector trans) {
        this.scrolling = true;
        if (this.controller.toolPickerOpen) {
            this.controller.closeToolPicker();
            this.scrolling = false;
        } else if (this.controller.getPageMenu().isShowing()) {
            this.scrolling = false;
        } else if (this.controller.hasCurrentFlag()) {
            this.scrolling = false;
        } else if (Math.abs(trans.getTranslationX()) < Math.abs(trans.getTranslationY())) {
            this.scrolling = false;
        } else {
            this.startIndex = this.controller.getBookSurface().getHistoryPosition();
            this.controller.anchorPosition = trans.getStartFocusX();
            this.controller.updateScrollSteps(trans.getStartFocusX());
            this.controller.lastX = trans.getStartFocusX();
            // Moving right from the start counts as forward. The first scrollHistory call then
            // applies the distance already covered from the start focus.
            this.controller.scrollingForward = trans.getStartFocusX() - trans.getFocusX() < 0.0f;
            this.controller.showOverlay();
            this.controller.overlayView.show();
            this.controller.scrollHistory(trans.getFocusX());
        }
        return true;
    }

    @Override
    public boolean onScale(TransformDetector trans) {
        if (this.scrolling) {
            this.controller.scrollHistory(trans.getFocusX());
        }
        return true;
    }

    @Override
    public boolean onScaleEnd(TransformDetector trans) {
        if (this.scrolling) {
            this.controller.scrollHistory(trans.getFocusX());
            this.controller.scheduleOverlayHide();
            if (this.startIndex != this.controller.getBookSurface().getHistoryPosition()) {
                this.controller.setLocked(false);
            }
        }
        this.scrolling = false;
        return true;
    }
}
