/*
 * Checks that AdapterSelection keeps one child view per adapter item in a LinearLayout across
 * rebuilds, and that a click on a child selects the item at its position.
 */
package com.renreria.bamboopaperforsamsung.util2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterSelectionTest {
    /** Builds a fresh view for every item, whatever view it is offered. */
    private static class FreshViews extends BaseAdapter {
        /**
         * Copied into an ArrayList because the list from Arrays.asList is fixed-size, and remove
         * on it would throw.
         */
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));

        @Override public int getCount() { return items.size(); }
        @Override public Object getItem(int position) { return items.get(position); }
        @Override public long getItemId(int position) { return position; }

        /**
         * convertView is ignored, so each rebuild receives new views and cannot keep old children
         * through reuse.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(items.get(position));
            return view;
        }
    }

    @Test
    public void rebuildLeavesOneChildPerItemInItsPlace() {
        Context context = RuntimeEnvironment.getApplication();
        FreshViews adapter = new FreshViews();
        LinearLayout container = new LinearLayout(context);
        AdapterSelection selection = new AdapterSelection(adapter, container);
        selection.rebuildViews();
        // A second rebuild still leaves three children, so rebuilding replaces them rather than
        // appending.
        selection.rebuildViews();
        assertEquals(3, container.getChildCount());

        adapter.items.remove(0);
        selection.rebuildViews();
        assertEquals(2, container.getChildCount());
        // With "a" removed the items are b and c, so child 1 is c.
        container.getChildAt(1).performClick();
        assertEquals("c", selection.getSelectedItem());
        assertEquals("c", ((TextView) selection.getSelectedView()).getText().toString());
    }
}
