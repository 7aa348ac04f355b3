package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.EditorContext;
import com.renreria.bamboopaperforsamsung.views.PageInfo;

/**
 * The splash mode the activity starts in. It shows the splash overlay and offers no flip
 * actions; it stays until the activity enters the book, which changes to the cover or read mode.
 */
public class SplashScreenState extends PageFlipController {

    public SplashScreenState(EditorContext context) {
        super(context);
    }

    @Override
    protected int getAllFlags() {
        return 0;
    }

    @Override
    protected int getMaxFlags() {
        return 0;
    }

    @Override
    protected int computeFlags() {
        return 0;
    }

    @Override
    public PageInfo createView() {
        return new PageInfo();
    }

    @Override
    protected PageInfo getFrontSurface() {
        return null;
    }

    @Override
    protected PageInfo getBackSurface() {
        return null;
    }

    @Override
    public void release() {
    }

    @Override
    public void onEnter(String previousState) {
        showCurrentPage();
        super.onEnter(previousState);
    }

    /**
     * Leaving the splash lets touches through to the gestures, and on a fresh start shows the
     * label on the cover.
     */
    @Override
    public void onLeave() {
        super.onLeave();
        getActivity().setOverlayEnabled(true);
        if (getActivity().isFirstRun()) {
            getActivity().showLabelImmediately();
        }
    }
}
