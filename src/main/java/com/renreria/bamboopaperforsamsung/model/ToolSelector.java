package com.renreria.bamboopaperforsamsung.model;

import com.renreria.bamboopaperforsamsung.views.ToolType;

import java.util.HashMap;

/**
 * Tracks a current and a selected position in tools, plus one stored int per tool keyed by the
 * tool's position.
 */
public class ToolSelector {
    private int selectedIndex;
    private int currentIndex;
    private ToolType[] tools;
    private HashMap valueByTool;

    private int indexOfTool(ToolType tool) {
        // Compares by identity. Returns -1 when the tool is not in the array.
        for (int i = 0; i < this.tools.length; i++) {
            if (this.tools[i] == tool) {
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

    public void selectView(ToolType tool) {
        int index = indexOfTool(tool);
        // An unknown tool sets the current index to -1, and getCurrentView then throws.
        setCurrentIndex(index);
    }

    public void putIndexFor(ToolType tool, int index) {
        // The key is the tool's position. Tools missing from the array all share the key -1.
        this.valueByTool.put(indexOfTool(tool), index);
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void putCurrentIndex(int index) {
        this.valueByTool.put(this.currentIndex, index);
    }

    public boolean hasValueFor(ToolType tool) {
        return this.valueByTool.containsKey(indexOfTool(tool));
    }

    public int getValueFor(ToolType tool) {
        // Unboxing throws NullPointerException when nothing is stored, so check hasValueFor first.
        return ((Integer) this.valueByTool.get(indexOfTool(tool))).intValue();
    }

    public ToolType getCurrentView() {
        return this.tools[currentIndex];
    }

    public int getIndexForCurrent() {
        // Throws NullPointerException when no value was put for the current position.
        return ((Integer) this.valueByTool.get(currentIndex)).intValue();
    }

    public void setSelectedView(ToolType tool) {
        this.selectedIndex = indexOfTool(tool);
    }

    public ToolType getSelectedView() {
        return this.tools[selectedIndex];
    }

    public ToolType getCurrentTool() {
        return getCurrentView();
    }

    public void setPreviousTool(ToolType tool) {
        setSelectedView(tool);
    }

    public void setSelectedIndex(int index) {
        setCurrentIndex(index);
    }

    public void putValueForCurrent(int index) {
        putCurrentIndex(index);
    }

    public ToolSelector(ToolType[] tools) {
        this.tools = tools;
        this.selectedIndex = 0;
        this.currentIndex = 0;
        this.valueByTool = new HashMap();
    }
}
