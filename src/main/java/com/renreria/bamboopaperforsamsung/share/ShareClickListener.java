/*
 * Stores the picked index and starts a new ShareTask; on a true result the task's dismissAndShare
 * call shares that index.
 */
package com.renreria.bamboopaperforsamsung.share;

import android.content.DialogInterface;

class ShareClickListener implements DialogInterface.OnClickListener {
    final AbstractShareDialog owner;

    // Constructor
    ShareClickListener(AbstractShareDialog owner) { this.owner = owner; }

    @Override public void onClick(DialogInterface dialog, int which) {
        owner.selectedIndex = which;

        ShareTask task = new ShareTask(owner);
        task.execute();
    }
}
