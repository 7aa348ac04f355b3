/*
 * Undoes what the show listener set up once the tutorial dialog closes by any route. It unhooks
 * the close button, removes the dimming from the activity's content view, then hands off to the
 * player.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.renreria.bamboopaper.R;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer player;

    DialogDismissListener(com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        View closeBtn =
                ((Dialog) dialog).findViewById(R.id.video_player_close_btn);
        closeBtn.setOnClickListener(null);
        player.getContentView().setForeground(null);
        // This comes last because it runs the finish callback and then releases the media player
        // and dialog.
        player.notifyFinished();
    }
}
