package com.renreria.bamboopaperforsamsung.model;

import static org.junit.Assert.assertEquals;

import com.renreria.bamboopaperforsamsung.views.ToolType;

import org.junit.Test;

public class ToolSelectorTest {
    private static final int PEN_COLOUR = 0xff112233;
    private static final int MARKER_COLOUR = 0xffaabb00;

    /** The tool state as the write mode sets it up: pen current with its colour, eraser without one. */
    private static ToolSelector penSelected() {
        ToolSelector tools = new ToolSelector(ToolType.values());
        tools.putIndexFor(ToolType.TOOL_ERASER, -1);
        tools.selectView(ToolType.TOOL_PEN);
        tools.setSelectedView(ToolType.TOOL_PEN);
        tools.putCurrentIndex(PEN_COLOUR);
        return tools;
    }

    /** The calls the tool picker makes when a sector is chosen. */
    private static void pick(ToolSelector tools, ToolType tool) {
        tools.setPreviousTool(tools.getCurrentTool());
        tools.setSelectedIndex(tool.ordinal());
        if (tools.getCurrentTool() != ToolType.TOOL_ERASER) {
            if (!tools.hasValueFor(tools.getCurrentTool())) {
                tools.putValueForCurrent(tools.getValueFor(ToolType.TOOL_PEN));
            }
        }
    }

    @Test
    public void newToolTakesThePenColourAndKeepsItsOwnLater() {
        ToolSelector tools = penSelected();
        pick(tools, ToolType.TOOL_MARKER);
        assertEquals(ToolType.TOOL_MARKER, tools.getCurrentTool());
        assertEquals(ToolType.TOOL_PEN, tools.getSelectedView());
        assertEquals(PEN_COLOUR, tools.getIndexForCurrent());

        // A colour picked for the marker stays with it across a change of tool.
        tools.putCurrentIndex(MARKER_COLOUR);
        pick(tools, ToolType.TOOL_PEN);
        assertEquals(PEN_COLOUR, tools.getIndexForCurrent());
        pick(tools, ToolType.TOOL_MARKER);
        assertEquals(MARKER_COLOUR, tools.getIndexForCurrent());

        // The eraser keeps its own value and the drawing tool is remembered.
        pick(tools, ToolType.TOOL_ERASER);
        assertEquals(-1, tools.getIndexForCurrent());
        assertEquals(ToolType.TOOL_MARKER, tools.getSelectedView());
    }
}
