/*
 * Mirrors a ListAdapter's items as children of a ViewGroup and tracks one selected item.
 * rebuildViews keeps child index equal to adapter position, which select and getSelectedView rely
 * on. Every child gets one shared ItemClickListener that selects the child's index. select moves
 * the selected state between views and tells the SelectionListener.
 */
package com.renreria.bamboopaperforsamsung.util2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class AdapterSelection {

    /**
     * -1 means no selection; an index at or past the adapter's count also counts as none, per
     * hasSelection.
     */
    private int selectedIndex = -1;
    private ListAdapter adapter;
    /**
     * Package-visible so ItemClickListener can turn a clicked view into its index.
     */
    ViewGroup container;
    private SelectionListener listener;
    private View.OnClickListener clickListener = new ItemClickListener(this);

    public AdapterSelection(ListAdapter adapter, ViewGroup container) {
        this.container = container;
        this.adapter = adapter;
    }

    public void rebuildViews() {
        // Child i, if present, is offered to the adapter as the reuse view for position i.
        for (int i = 0; i < adapter.getCount(); i++) {
            final View cached = container.getChildCount() > i ? container
                    .getChildAt(i) : null;
            View v = adapter.getView(i, cached, container);
            // A reuse view the adapter did not return goes, and a returned view that is already
            // attached is detached first, so it can be inserted at i. This keeps child index equal
            // to adapter position.
            if (cached != null && cached != v) {
                container.removeView(cached);
            }
            if (v.getParent() != null) {
                container.removeView(v);
            }
            container.addView(v, i);
            v.setOnClickListener(clickListener);
        }
        // Children past the adapter's items, left from a longer earlier build, go.
        container.removeViews(adapter.getCount(), container.getChildCount() - adapter.getCount());
    }

    public void select(int newIdx) {
        // Selecting the current index again does nothing and notifies no one. Any other value,
        // even one out of range, is stored and reported; e.g. select(-1) deselects the old view
        // and reports -1 with a null view and item.
        if (selectedIndex != newIdx) {
            if (getSelectedView() != null) {
                getSelectedView().setSelected(false);
            }
            selectedIndex = newIdx;
            if (getSelectedView() != null) {
                getSelectedView().setSelected(true);
            }
            if (listener != null) {
                listener.onSelected(getSelectedIndex(), getSelectedView(),
                        getSelectedItem());
            }
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean hasSelection() {
        // Checked against the adapter's current count, so items removed after selecting can void a
        // stored index.
        return selectedIndex >= 0 && selectedIndex < adapter.getCount();
    }

    public View getSelectedView() {
        return hasSelection() && container.getChildCount() > 0
                && selectedIndex >= 0
                && selectedIndex < container.getChildCount() ? container.getChildAt(selectedIndex) : null;
    }

    public Object getSelectedItem() {
        return hasSelection() ? adapter.getItem(selectedIndex) : null;
    }
}
