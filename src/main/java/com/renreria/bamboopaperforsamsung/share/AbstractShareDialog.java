package com.renreria.bamboopaperforsamsung.share;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.WindowManager;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.Releasable;

/** Implements sharing via intent */
public abstract class AbstractShareDialog implements Releasable {
    private BambooPaperForSamsungActivity activity;

    // Title of dialog
    public String title = "";

    // Title of progress dialog
    public String progressTitle = "";

    // Message of progress dialog
    public String progressMessage = "";

    // Click listener of in-context dialog
    protected DialogInterface.OnClickListener clickListener;

    // File name of picture to share
    public String fileName;

    // Path to picture location
    public String filePath;

    // ID of share target names
    public int namesResId;

    // ID of packages resource
    public int packagesResId;

    // Items of dialog
    private CharSequence[] labels = null;

    // Packages
    protected String[] packages = null;

    // Dialog builder
    protected AlertDialog.Builder dialogBuilder;

    // Index of selected item
    public int selectedIndex;

    // Constructor
    public AbstractShareDialog(BambooPaperForSamsungActivity activity) { this.activity = activity; }

    /** Creates dialog */
    private AlertDialog createDialog(
        String title, CharSequence[] items, DialogInterface.OnClickListener clickListener) {
        // The builder is shared across calls. Title and items from a previous dialog are
        // overwritten here.
        AlertDialog.Builder builder = getDialogBuilder();

        builder.setTitle(title);
        builder.setItems(items, clickListener);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        styleDialog(dialog);

        return dialog;
    }

    /** cares about sending image via other utility */
    public void share(int i) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Plain concatenation, so filePath must end with a path separator.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + this.filePath + this.fileName));

        // The index refers to the filtered list, so loadLabels must have run first. The "email"
        // entry gets no target package and carries the HTML link text as its body.
        if (packages[i].equalsIgnoreCase("email")) {
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getResources().
                    getText(
                            R.string.email_bamboo_paper_link
                    ).toString())
            );
            intent.setType("vnd.android.cursor.dir/email");
            getActivity().startActivity(intent);
        } else {
            intent.setType("image/jpeg");
            // Restricts the intent to the chosen app instead of showing the system chooser.
            intent.setPackage(packages[i]);
            getActivity().startActivity(intent);
        }
    }

    /** Changes theme and style of activity dialog.
     *
     * @param dialog dialog to style. */
    protected void styleDialog(AlertDialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Allows the window to extend past the screen limits so the bottom offset can place it.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        int offset = getResources().getDimensionPixelOffset(R.dimen.menu_alert_dialog_bottom_offset);
        // With BOTTOM gravity, y moves the dialog up from the bottom edge.
        params.y = offset;

        dialog.getWindow().setAttributes(params);
    }

    /** closes parent dialog */
    public void dismissAndShare(ProgressDialog progressDialog) {
        // The progress dialog is closed before the target activity starts.
        progressDialog.dismiss();
        share(selectedIndex);
    }

    /** updates progress dialog */
    public void updateProgress(ProgressDialog progressDialog, int part, int max) {
    }

    /** called when task started */
    public void onTaskStarted(ShareTask task) {
        // In this flow progress appears only after a target has been chosen.
        task.showProgress();
    }

    /** runs task in background */
    public abstract boolean runInBackground();

    /** cleans up this object */
    @Override
    public void release() {
        // After this, getActivity() returns null. share, showDialog and getResources must not be
        // called any more.
        this.activity = null;
    }

    /** loads labels */
    protected CharSequence[] loadLabels() {
        // Targets are resolved once per object. Later calls reuse the cached labels and packages.
        if (labels == null) {
            ShareTargets targets =
                new ShareTargets(getActivity(), this.namesResId, this.packagesResId, "image/jpeg");

            labels = targets.getNames();
            packages = targets.getPackages();
        }
        return labels;
    }

    /** Shows this dialog. */
    public void showDialog() {
        clickListener = createClickListener();
        AlertDialog dialog = createDialog(title, loadLabels(), clickListener);
        dialog.show();
    }

    /** Gets and caches existing dialog builder.
     *
     * @return dialog builder with applied theme*/
    protected AlertDialog.Builder getDialogBuilder() {
        if (dialogBuilder == null) {
            // The builder keeps the activity given at its first use.
            dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.menu_theme);
        }

        return dialogBuilder;
    }

    /** gets parent activity */
    public BambooPaperForSamsungActivity getActivity() { return activity; }

    /** Gets resources. */
    public Resources getResources() {
        return getActivity().getResources();
    }

    /** Creates listener that handles click */
    public DialogInterface.OnClickListener createClickListener() {
        return new ShareClickListener(this);
    }
}
