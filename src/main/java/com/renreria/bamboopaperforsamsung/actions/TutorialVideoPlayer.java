/*
 * Plays a bundled tutorial video inside a modal dialog over the activity, using one shared
 * instance. show builds the dialog on first use, attaches the video surface to a lazily created
 * MediaPlayer and starts playback. Playback ending, the close button or a lifecycle pause
 * dismisses the dialog. The dismiss listener then runs the finish callback and releases the player
 * and dialog, so the next show starts fresh.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.LifecycleComponent;

import java.util.HashMap;

public class TutorialVideoPlayer extends LifecycleComponent {

    private BambooPaperForSamsungActivity activity;

    private TutorialVideoPlayer(BambooPaperForSamsungActivity activity) {
        super(-1);
        this.activity = activity;
    }

    /**
     * If an instance already exists, the passed activity is ignored. A new instance is built only
     * after saveState has cleared the old one.
     */
    public static com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer getInstance(BambooPaperForSamsungActivity activity) {
        if (instance == null) {
            instance = new com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer(activity);
        }
        return instance;
    }

    private MediaPlayer.OnCompletionListener completionListener = new com.renreria.bamboopaperforsamsung.actions.VideoCompletionListener(this);
    View.OnClickListener closeClickListener = new com.renreria.bamboopaperforsamsung.actions.CloseButtonListener(this);
    private Runnable finishCallback;
    Dialog dialog;
    private static com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer instance;
    private MediaPlayer mediaPlayer;
    private AlertDialog.Builder dialogBuilder;

    @Override
    public void restoreState(HashMap state) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
        // Dismissing here runs the full dismiss cleanup, so playback is released rather than
        // paused.
        if (dialog != null && dialog.isShowing())
            hide();
    }

    @Override
    public HashMap saveState() {
        // Nothing is saved. The player is torn down so that the next getInstance call binds a new
        // player to the current activity.
        if (dialog != null && dialog.isShowing())
            hide();
        clearActivity();
        instance = null;
        return null;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
            dialog.show();
            // This is added after show so the dialog's video view can be found. Once its surface
            // exists, the media player draws onto it.
            getVideoView().getHolder().addCallback(new VideoSurfaceCallback(this));
        } else {
            dialog.show();
        }
        getMediaPlayer().start();

    }

    public void hide() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void release() {
        // This is reached through notifyFinished. With both references cleared, the next show
        // builds a new dialog and media player.
        getMediaPlayer().release();
        setMediaPlayer(null);
        dialog = null;
    }

    private void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    // Created lazily on first use
    final MediaPlayer getMediaPlayer() {
        if (this.mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this.activity, R.raw.bamboo_tutorial_video);
            mediaPlayer.setOnCompletionListener(completionListener);
        }
        return mediaPlayer;
    }

    private AlertDialog.Builder getDialogBuilder() {
        if (dialogBuilder == null)
            dialogBuilder = new AlertDialog.Builder(activity, R.style.video_popup_theme);
        return dialogBuilder;
    }

    private Dialog createDialog() {
        AlertDialog.Builder builder = getDialogBuilder();
        // The builder is reused, so each call replaces the previous view with a freshly inflated
        // layout.
        builder.setView(LayoutInflater.from(activity).inflate(R.layout.video_player, null, false));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(new DialogShowListener(this));
        dialog.setOnDismissListener(new DialogDismissListener(this));
        return dialog;
    }

    final FrameLayout getContentView() {
        return (FrameLayout) activity.findViewById(R.id.contentView);
    }

    private VideoView getVideoView() {
        return (VideoView) dialog.findViewById(R.id.video_player_video_view);
    }

    final void notifyFinished() {
        // The finish callback, if one is set, is handed to the UI thread before the player and
        // dialog are released.
        if (finishCallback != null)
            activity.runOnUiThread(finishCallback);
        release();
    }

    public void setFinishCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }

    void clearActivity() {
        activity = null;
    }
}
