/*
 * Runnable that keeps reposting itself on the title view while a layout is still pending. Once
 * layout is done, it schedules TitleRestoreRunnable 50 ms later.
 */
package com.renreria.bamboopaperforsamsung.actions;

class TitleLayoutWaiter implements Runnable {
    final TitleFocusListener listener;

    TitleLayoutWaiter(TitleFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Wait until the title view has finished its pending layout pass.
        if (listener.owner.getTitleView().isLayoutRequested()) {
            listener.owner.getTitleView().post(this);
        } else {
            listener.owner.getTitleView().postDelayed(
                    new TitleRestoreRunnable(this), 50);
        }
    }
}
