/*
 * Click handler for the video dialog's close button. It dismisses the player's dialog, and the
 * dismiss listener then does the cleanup.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
    final com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer player;

    CloseButtonListener(com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.dialog.dismiss();
    }
}
