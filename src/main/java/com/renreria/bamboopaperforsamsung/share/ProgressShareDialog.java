/*
 * Starts the share task as soon as the target list is shown, so the work runs while the user
 * picks. Two flags settle which comes first. If the task succeeds first, dismissAndShare only sets
 * workFinished, and a later click shares at once. If the click comes first, ProgressClickListener
 * sets choiceMade and selectedIndex and shows progress. A later successful result then closes that
 * progress and shares. onTaskStarted is left empty, so no progress appears before a choice.
 */
package com.renreria.bamboopaperforsamsung.share;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;

/** Sharing dialog that runs its task while the user chooses a target */
public abstract class ProgressShareDialog extends AbstractShareDialog {
    boolean workFinished;
    ShareTask task;
    boolean choiceMade;

    /** constructor */
    public ProgressShareDialog(BambooPaperForSamsungActivity activity) { super(activity); }

    /** Creates dialog that cancels the task when cancelled. */
    private AlertDialog createTaskDialog(
        String title, CharSequence[] items, DialogInterface.OnClickListener clickListener,
        ShareTask task) {
        AlertDialog.Builder builder = getDialogBuilder();

        builder.setTitle(title);
        builder.setItems(items, clickListener);
        // Cancelling the list stops the task and calls onCancelled.
        builder.setOnCancelListener(new CancelListener(this, task));

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        styleDialog(dialog);

        return dialog;
    }

    /** closes parent dialog */
    @Override
    public void dismissAndShare(ProgressDialog progressDialog) {
        // Reached only when the task returned true; without a choice yet, only workFinished is
        // recorded.
        if (choiceMade) {
            progressDialog.dismiss();
            share(selectedIndex);
        } else workFinished = true;
    }


    /** called when task started */
    @Override
    public void onTaskStarted(ShareTask task) { }

    /** called when task has been cancelled */
    protected void onCancelled() { }

    @Override public void showDialog() {
        this.clickListener = createClickListener();
        // Flags are reset on each showing, because the same dialog object can be shown again with
        // a fresh task.
        workFinished = false;
        choiceMade = false;
        task = new ShareTask(this);
        task.execute();
        AlertDialog dialog = createTaskDialog(title, loadLabels(), this.clickListener, task);
        dialog.show();
    }

    @Override public DialogInterface.OnClickListener createClickListener() {
        return new ProgressClickListener(this);
    }
}
