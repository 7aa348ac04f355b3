package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;

/**
 * Drags the back page down from its top band, back into the book at the last page. When the drag
 * falls back, the back page is shown again.
 */
class ReadPageState extends PageStateAction {
    final BackPageState owner;

    ReadPageState(BackPageState owner, PageFlipController controller, int mask, int mode) {
        super(controller, mask, mode, "READ_STATE");
        this.owner = owner;
    }

    @Override
    public void onBegin(TapHoldGesture gesture) {
        owner.hidePages();
        owner.getActivity().onBookOpening();
        owner.goToPage(owner.getPageCount() - 1);
        super.onBegin(gesture);
    }

    @Override
    public void onTick() {
        if (!isPending()) {
            owner.getActivity().runOnUiThread(new ExitRunnable(this));
        }
        super.onTick();
    }
}
