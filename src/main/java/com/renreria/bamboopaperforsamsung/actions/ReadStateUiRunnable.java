package com.renreria.bamboopaperforsamsung.actions;

/**
 * Posted by ReadStateTransition.onTick when the cover falls back; the book is closed again.
 */
class ReadStateUiRunnable implements Runnable {
    final ReadStateTransition transition;

    ReadStateUiRunnable(ReadStateTransition transition) {
        this.transition = transition;
    }

    @Override
    public void run() {
        transition.owner.getActivity().onBookClosed();
    }
}
