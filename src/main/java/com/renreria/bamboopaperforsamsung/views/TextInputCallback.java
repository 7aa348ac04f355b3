package com.renreria.bamboopaperforsamsung.views;

import com.renreria.bamboopaperforsamsung.LifecycleComponent;

import java.util.HashMap;

/**
 * Lifecycle hook for the title field. Pausing finishes editing, which stores the title and hides
 * the keyboard. It saves no state and does nothing on restore or resume.
 */
class TextInputCallback extends LifecycleComponent {

    final TextInputView view;

    TextInputCallback(TextInputView view) {
        this.view = view;
    }

    @Override
    public void pause() {
        view.finishEditing();
    }

    @Override
    public HashMap saveState() {
        return null;
    }

    @Override
    public void restoreState(final HashMap savedState) {

    }

    @Override
    public void resume() {

    }
}
