/*
 * Closes the tutorial dialog when the video reaches its end, which passes cleanup to the dialog's
 * dismiss listener. Nothing happens if there is no dialog.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer player;

    VideoCompletionListener(com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (player.dialog != null) {
            player.dialog.dismiss();
        }
    }
}
