/*
 * Cancels the share task, interrupting it if it is running, when its list dialog is cancelled, and
 * then tells the owning dialog; a null task does nothing.
 */
package com.renreria.bamboopaperforsamsung.share;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final ProgressShareDialog owner;
    private final ShareTask task;

    // Constructor
    CancelListener(ProgressShareDialog owner, ShareTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override public void onCancel(DialogInterface dialog) {
        if (task != null) {
            task.cancel(true);
            owner.onCancelled();
        }
    }
}
