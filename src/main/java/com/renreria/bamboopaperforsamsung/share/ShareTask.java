package com.renreria.bamboopaperforsamsung.share;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/** Utility for creating in-background task that shows progress to user */
public class ShareTask extends AsyncTask<Integer, Integer, Boolean> {
    final AbstractShareDialog owner;

    // Progress dialog showing task progress
    public ProgressDialog progressDialog;

    /** constructor */
    public ShareTask(AbstractShareDialog owner) { this.owner = owner; }

    /** shows progress dialog */
    void showProgress() {
        // Indeterminate: the dialog shows no part or maximum.
        progressDialog = ProgressDialog.show(this.owner.getActivity(), owner.progressTitle,
                                             owner.progressMessage, true);
    }

    /** called on task finished */
    protected void handleResult(Boolean result) {
        // Runs on the UI thread. Sharing happens only when runInBackground returned true; otherwise
        // a progress dialog already shown is closed.
        super.onPostExecute(result);
        if (result) owner.dismissAndShare(progressDialog);
        else if (progressDialog != null) progressDialog.dismiss();
    }

    /** upgrades progress dialog progress */
    protected void handleProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        // Values are published as pairs (part, max), so at least two values are required.
        owner.updateProgress(progressDialog, progress[0], progress[1]);
    }

    /** executes in background */
    protected Boolean doWork(Integer... params) { return this.owner.runInBackground(); }

    @Override protected Boolean doInBackground(Integer... params) {
        // Runs on a worker thread, so runInBackground must not touch views.
        return doWork(params);
    }

    @Override protected void onPostExecute(Boolean result) { handleResult(result); }

    @Override protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the UI thread before doInBackground, so the owner can show dialogs here.
        owner.onTaskStarted(this);
    }

    @Override protected void onProgressUpdate(Integer... values) { handleProgress(values); }
}
