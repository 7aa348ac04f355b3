/*
 * Tap target on the cover that opens a dialog for choosing the book's cover color and paper type.
 * The dialog, its inflated view and both selectors are built lazily by getDialog. showDialog first
 * moves each selector to the book's current values, and the selection listeners write any change
 * back to the book and the book surface. The show and dismiss listeners call onShown and
 * onDismissed. On show these refresh the cover state's flags and flip the surface to the front
 * surface. On dismiss they reset the surface and notify this action's listener.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.model.PaperType;
import com.renreria.bamboopaperforsamsung.util2.AdapterSelection;

class BookPropertiesButton extends ViewAction {
    private PaperType[] paperTypes;
    private int[] coverColors;

    private AlertDialog.Builder dialogBuilder;
    private Dialog dialog;
    private View dialogView;
    final CoverState owner;
    private AdapterSelection colorSelector;
    private AdapterSelection paperTypeSelector;

    public BookPropertiesButton(CoverState owner, int flag, int id) {
        super(owner, flag, id);
        this.owner = owner;
    }

    /**
     * Anchors the dialog at the top centre, pushes it down by a dimension resource, and lets the
     * window extend past the screen limits.
     */
    private void applyWindowLayout(AlertDialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.y = owner.getResources().getDimensionPixelOffset(R.dimen.book_props_menu_top_offset);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Linear search over the resource colors. It returns the first matching position, or -1 when
     * the book's color is not in the array. The result goes straight to the color selector.
     */
    private int indexOfColor(int color) {
        for (int i = 0; i < coverColors.length; i++) {
            if (coverColors[i] == color) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches on paper type id rather than object identity. It returns -1 when the book's id is
     * not in the list.
     */
    private int indexOfPaperType(int id) {
        for (int i = 0; i < paperTypes.length; i++) {
            if (paperTypes[i].getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Built once and reused afterwards. initSelectors must run after createDialog, because the
     * selectors look up their containers inside dialogView, which createDialog inflates.
     */
    private Dialog getDialog() {
        if (dialog == null) {
            dialog = createDialog();
            dialog.setOnShowListener(new PropertiesShowListener(this));
            dialog.setOnDismissListener(new PropertiesDismissListener(this));
            initSelectors();
        }
        return dialog;
    }

    private AlertDialog createDialog() {
        AlertDialog.Builder builder = createDialogBuilder();
        LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
        dialogView = inflater.inflate(R.layout.book_properties_menu, null, false);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        applyWindowLayout(dialog);
        return dialog;
    }

    private AlertDialog.Builder createDialogBuilder() {
        // The builder is cached, so a rebuilt dialog would reuse the same builder and theme.
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(owner.getActivity(), R.style.properties_theme);
        }
        return dialogBuilder;
    }

    /**
     * Each selector selects index 0 before its listener is attached, so that first selection runs
     * with no listener set.
     */
    private void initSelectors() {
        coverColors = owner.getResources().getIntArray(R.array.cover_colors);
        colorSelector = new AdapterSelection(new CoverColorAdapter(this, coverColors), getColorContainer());
        colorSelector.rebuildViews();
        colorSelector.select(0);
        colorSelector.setListener(new CoverColorSelectionListener(this, colorSelector));

        paperTypes = owner.getActivity().getPaperTypeList().getPaperTypes();
        paperTypeSelector = new AdapterSelection(new ThumbnailAdapter(this, paperTypes), getPaperTypeContainer());
        paperTypeSelector.rebuildViews();
        paperTypeSelector.select(0);
        paperTypeSelector.setListener(new PaperTypeSelectionListener(this, paperTypeSelector));
    }

    private ViewGroup getColorContainer() {
        return dialogView.findViewById(R.id.cover_colors_list_container);
    }

    private ViewGroup getPaperTypeContainer() {
        return dialogView.findViewById(R.id.paper_types_list_container);
    }

    /**
     * Runs once the dialog is visible. updateFlags lets the cover recompute which actions are
     * active while the dialog is up.
     */
    final void onShown() {
        owner.updateFlags();
        owner.getBookSurface().flipTo(owner.getFrontSurface());
    }

    final void onDismissed() {
        owner.getBookSurface().resetState();
        notifyListener();
    }

    /**
     * The isDialogShowing call goes through getDialog, which on first use creates the dialog and
     * both selectors. That is what makes colorSelector and paperTypeSelector non-null on the lines
     * after it.
     */
    public void showDialog() {
        if (!isDialogShowing()) {
            this.colorSelector.select(indexOfColor(owner.getBook().getCoverColor()));
            this.paperTypeSelector.select(indexOfPaperType(owner.getBook().getPaperTypeId()));
            getDialog().show();
        }
    }

    @Override
    public void onClick(View v) {
        showDialog();
    }

    /**
     * Has the side effect of building the dialog if it does not exist yet.
     */
    public boolean isDialogShowing() {
        return getDialog().isShowing();
    }
}
