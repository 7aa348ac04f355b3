/*
 * Position handler that selects a tool from the sector of the centre circle under the pointer.
 * When the sector index differs from the current one, it records the current tool as previous,
 * selects the new index, gives a non-eraser tool lacking its own value the pen's value, then
 * refreshes the picker selection, sector colours and page view.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaperforsamsung.views.ToolType;

class ToolSelectorHandler extends PositionHandler {
	final PageController controller;

	ToolSelectorHandler(PageController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	public void onPositionChanged(float x, float y) {
		if (this.controller.centerCircle.contains(x, y)) {
			// The circle is split into one sector per tool type, offset by sectorArcAngle.
			int i = this.controller.centerCircle.sectorIndexWithOffset(x, y, ToolType.values().length, this.controller.sectorArcAngle);
			if (this.controller.getToolSettings().getCurrentIndex() != i) {
				this.controller.getToolSettings().setPreviousTool(this.controller.getToolSettings().getCurrentTool());
				this.controller.getToolSettings().setSelectedIndex(i);
				// The eraser skips this; another tool with no value of its own takes the pen's
				// value.
				if (this.controller.getToolSettings().getCurrentTool() != ToolType.TOOL_ERASER) {
					if (!this.controller.getToolSettings().hasValueFor(
							this.controller.getToolSettings().getCurrentTool())) {
						this.controller.getToolSettings().putValueForCurrent(
								this.controller.getToolSettings().getValueFor(
										ToolType.TOOL_PEN));
					}
				}
				this.controller.updateToolPickerSelection();
				this.controller.updateToolSectorColors();
				this.controller.syncToolToPageView();
			}
		}

	}
}
