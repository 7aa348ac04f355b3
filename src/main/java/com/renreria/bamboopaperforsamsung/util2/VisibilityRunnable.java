/*
 * When run, sets the stored visibility on the view and requests layout, so a visibility change can
 * be deferred as a Runnable.
 */
package com.renreria.bamboopaperforsamsung.util2;

import android.view.View;

public class VisibilityRunnable implements Runnable {
    private View view;
    private int visibility;

    public VisibilityRunnable(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        view.setVisibility(visibility);
        view.requestLayout();
    }
}
