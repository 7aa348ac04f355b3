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
			// Picks one of ToolType.values().length sectors inside the inner circle.
			int i = this.controller.centerCircle.sectorIndexWithOffset(x, y, ToolType.values().length, this.controller.sectorArcAngle);
			// Only a change of sector acts, so moving within one sector does nothing.
			if (this.controller.getToolSettings().getCurrentIndex() != i) {
				this.controller.getToolSettings().setPreviousTool(this.controller.getToolSettings().getCurrentTool());
				this.controller.getToolSettings().setSelectedIndex(i);
				// The eraser skips selectTool; another tool falls back to the resolved pen if
				// selecting it fails.
				if (this.controller.getToolSettings().getCurrentTool() != ToolType.TOOL_ERASER) {
					if (!this.controller.getToolSettings().selectTool(
							this.controller.getToolSettings().getCurrentTool())) {
						this.controller.getToolSettings().selectTool(
								this.controller.getToolSettings().resolveTool(
										ToolType.TOOL_PEN));
					}
				}
				// The picker, the sector colours and the page view are updated in this order after
				// the index changes.
				this.controller.updateToolPickerSelection();
				this.controller.updateToolSectorColors();
				this.controller.syncToolToPageView();
			}
		}

	}
}
