package com.renreria.bamboopaperforsamsung.share;

import android.content.DialogInterface;
import android.os.AsyncTask;

class ProgressClickListener implements DialogInterface.OnClickListener {
    final ProgressShareDialog owner;

    // Constructor
    ProgressClickListener(ProgressShareDialog owner) { this.owner = owner; }

    @Override public void onClick(DialogInterface dialog, int which) {
        // onClick and onPostExecute both run on the UI thread, so the two flags need no locking.
        if (owner.workFinished) owner.share(which);
        else if (owner.task.getStatus() != AsyncTask.Status.FINISHED) {
            owner.choiceMade = true;
            owner.selectedIndex = which;
            // The progress stays up until dismissAndShare shares the stored index, or the work
            // fails and closes it. Work that already failed shares nothing.
            owner.task.showProgress();
        }
    }

}
