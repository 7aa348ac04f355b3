/*
 * When the tutorial dialog appears, this dims the activity's content view behind it. It also wires
 * the dialog's close button to the player's shared click listener. The dismiss listener reverses
 * both.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;

import com.renreria.bamboopaper.R;

class DialogShowListener implements DialogInterface.OnShowListener {
    final com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer player;

    DialogShowListener(com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Alpha 204 out of 255 makes the overlay black at about 80% opacity.
        PaintDrawable overlay = new PaintDrawable(Color.argb(204, 0, 0, 0));
        player.getContentView().setForeground(overlay);
        View closeBtn =
                ((Dialog) dialog).findViewById(R.id.video_player_close_btn);
        closeBtn.setOnClickListener(player.closeClickListener);
    }
}
