/*
 * List adapter over an int array of cover colors for the properties dialog's color row. It builds
 * one image-button thumbnail per color, tinted with that color. Every item reports as disabled,
 * and data-set observers are ignored. A view is tinted only when the adapter creates it; a
 * passed-in convertView is returned unchanged.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.renreria.bamboopaper.R;

class CoverColorAdapter implements ListAdapter {
    private int[] colors;
    final BookPropertiesButton owner;

    public CoverColorAdapter(BookPropertiesButton owner, int[] colors) {
        this.owner = owner;
        this.colors = colors;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    /**
     * Autoboxes the int into an Integer, which CoverColorSelectionListener unboxes back to the
     * color.
     */
    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        // The color's ARGB int, widened to long, serves as the item id.
        return colors[position];
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Half the configured gap goes on each side, so two neighbouring thumbs end up a full
            // gap apart. For example, a 9px gap gives 4.5, which the int cast truncates to 4px per
            // side.
            int horizontalMargin = (int) (owner.owner.getResources().getDimension(R.dimen.book_props_menu_list_thumb_horizontal_gap) * 0.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            convertView = new ImageButton(owner.owner.getActivity());
            convertView.setLayoutParams(params);
            convertView.setBackgroundResource(R.drawable.cover_color_thumb_skin);

            // Tint the first layer of the thumb with the cover color.
            int color = colors[position];
            // Each RGB row ignores the source pixel and uses the cover color's channel (0 to 255)
            // as a constant offset, while alpha is copied from the source. The layer keeps its
            // shape and transparency but is painted solid in the cover color.
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new float[] {
                    0, 0, 0, 0, Color.red(color),
                    0, 0, 0, 0, Color.green(color),
                    0, 0, 0, 0, Color.blue(color),
                    0, 0, 0, 1, 0 });

            // The skin resource must inflate to a LayerDrawable, or this cast throws.
            LayerDrawable stateList = (LayerDrawable) convertView.getBackground();
            // mutate gives this button its own drawable state, so the color filter does not carry
            // over to other views built from the same resource.
            stateList.mutate();
            Drawable background = stateList.getDrawable(0);
            background.setColorFilter(filter);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
