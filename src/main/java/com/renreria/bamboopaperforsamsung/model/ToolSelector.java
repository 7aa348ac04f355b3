/*
 * Keeps a fixed array of ToolType views and two positions into it, a selected one and a current
 * one, both starting at 0. It also keeps a map from a position to an int stored for the view at
 * that position. Views are found by identity, and an unknown view maps to position -1.
 */
package com.renreria.bamboopaperforsamsung.model;

import com.renreria.bamboopaperforsamsung.views.ToolType;

import java.util.HashMap;

public class ToolSelector {
    private int selectedIndex;
    private int currentIndex;
    private ToolType[] views;
    private HashMap indexByView;

    /**
     * Linear search by reference, not equals. It returns -1 when the view is absent, and callers
     * then use that -1 as a key or index.
     */
    private int indexOfView(ToolType view) {
        for (int i = 0; i < this.views.length; i++) {
            if (this.views[i] == view) {
                return i;
            }
        }
        return -1;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void selectView(ToolType view) {
        int index = indexOfView(view);
        setCurrentIndex(index);
    }

    public void putIndexFor(ToolType view, int index) {
        this.indexByView.put(indexOfView(view), index);
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Stores under the current position, so the value goes with whatever view setCurrentIndex or
     * selectView last chose.
     */
    public void putCurrentIndex(int index) {
        this.indexByView.put(this.currentIndex, index);
    }

    public boolean hasValueFor(ToolType view) {
        return this.indexByView.containsKey(indexOfView(view));
    }

    public int getValueFor(ToolType view) {
        // Unboxing throws NullPointerException when nothing is stored, so check hasValueFor first.
        return ((Integer) this.indexByView.get(indexOfView(view))).intValue();
    }

    public ToolType getCurrentView() {
        return this.views[currentIndex];
    }

    /**
     * Like getValueFor, this throws NullPointerException when nothing is stored under the current
     * position.
     */
    public int getIndexForCurrent() {
        return ((Integer) this.indexByView.get(currentIndex)).intValue();
    }

    public void setSelectedView(ToolType view) {
        this.selectedIndex = indexOfView(view);
    }

    public ToolType getSelectedView() {
        return this.views[selectedIndex];
    }

    public ToolType getCurrentTool() {
        return getCurrentView();
    }

    public void setPreviousTool(ToolType view) {
        setSelectedView(view);
    }

    /**
     * Changes the current index only; selectedIndex keeps its value.
     */
    public void setSelectedIndex(int index) {
        setCurrentIndex(index);
    }

    public void putValueForCurrent(int index) {
        putCurrentIndex(index);
    }

    public ToolSelector(ToolType[] views) {
        this.views = views;
        this.selectedIndex = 0;
        this.currentIndex = 0;
        this.indexByView = new HashMap();
    }
}
