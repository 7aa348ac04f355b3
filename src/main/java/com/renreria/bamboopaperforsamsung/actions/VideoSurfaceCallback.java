/*
 * Connects the video view's surface to the player's media player as soon as the surface is
 * created, so frames show in the dialog. Surface size changes and destruction are ignored.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {

    final com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer player;

    VideoSurfaceCallback(com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.getMediaPlayer().setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
