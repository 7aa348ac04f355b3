package com.renreria.bamboopaperforsamsung.actions;

/**
 * Posted by ReadStateTransition.onTick; it only requests a redraw.
 */
class ReadStateUiRunnable implements Runnable {
    final ReadStateTransition transition;

    ReadStateUiRunnable(ReadStateTransition transition) {
        this.transition = transition;
    }

    @Override
    public void run() {
        transition.owner.getActivity().requestRedraw();
    }
}
