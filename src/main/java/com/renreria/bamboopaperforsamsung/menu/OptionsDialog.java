/*
 * Builds a list dialog anchored at the bottom of the screen from MenuItems added in order. Items
 * and labels sit in parallel lists, so a tapped row index picks the matching item. Each show
 * creates a fresh AlertDialog from the shared builder and records it. The click and dismiss
 * listeners clear the showing flag and call onShowingChanged, which subclasses override to react.
 */
package com.renreria.bamboopaperforsamsung.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.renreria.bamboopaper.R;

import java.util.ArrayList;

public class OptionsDialog {

    public void onShowingChanged() {
        //to override
    }

    boolean showing;
    /**
     * Holds MenuItem objects in the same order and count as labels, because ItemClickListener
     * indexes this list by the row position. It is package-visible so the listener can read it.
     */
    ArrayList items = new ArrayList();
    private ArrayList labels = new ArrayList();
    private Context context;
    private DialogInterface.OnClickListener clickListener = new ItemClickListener(this);
    private AlertDialog.Builder builder;
    AlertDialog dialog;

    private void applyDialogLayout(AlertDialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Raises the window above the bottom edge by a dimension-resource offset.
        lp.y = context.getResources().getDimensionPixelOffset(R.dimen.menu_alert_dialog_bottom_offset);
        dialog.getWindow().setAttributes(lp);
    }

    public void addItem(MenuItem item) {
        items.add(item);
        labels.add(item.getLabel());
    }

    public boolean isShowing() {
        return this.showing;
    }

    public void show() {
        this.showing = true;
        this.onShowingChanged();
        // Labels are copied into the builder on each show, so items added while a dialog is open
        // appear only on the next show.
        this.builder.setItems((String[]) this.labels.toArray(new String[this.labels.size()]), this.clickListener);
        AlertDialog dialog = this.dialog = this.builder.create();
        this.applyDialogLayout(dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DismissListener(this));
        dialog.show();
    }

    /**
     * Returns true if the dialog was open.
     */
    public boolean dismiss() {
        // Returns false and does nothing when no dialog was ever created or the last one has
        // already closed.
        if (this.showing && this.dialog != null) {
            this.dialog.dismiss();
            return true;
        }
        return false;
    }

    public void clearItems() {
        this.items.clear();
        this.labels.clear();
    }

    public OptionsDialog(Context context) {
        super();
        this.context = context;
        this.builder = new AlertDialog.Builder(context, R.style.menu_theme_no_title);
        this.showing = false;
    }


}
