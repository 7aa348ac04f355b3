/*
 * Sets a tool color from touches on the controller's color ring. A point inside the ring selects
 * one of the sector colors from resources. If the eraser is current, the previous tool is restored
 * first. The color is then stored and pushed to the picker icons and the book surface.
 */
package com.renreria.bamboopaperforsamsung.actions;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.views.ToolType;

class ToolColorSelector extends PositionHandler {
    final PageController controller;

    ToolColorSelector(PageController pagePageController) {
        super(pagePageController);
        this.controller = pagePageController;
    }

    @Override
    public void onPositionChanged(float x, float y) {
        if (this.controller.colorWheel.contains(x, y)) {
            // The ring is split into as many sectors as the color array has entries, so the index
            // lines up with that array.
            int sector = this.controller.colorWheel.sectorIndex(x, y, this.controller.getResources().getIntArray(R.array.tool_sector_colors).length);
            int color = this.controller.getResources().getIntArray(R.array.tool_sector_colors)[sector];
            // Coloring the eraser makes no sense here, so the previous drawing tool becomes
            // current before the color is stored.
            if (this.controller.getToolSettings().getCurrentView() == ToolType.TOOL_ERASER) {
                this.controller.getToolSettings().selectView(this.controller.getToolSettings().getSelectedView());
                this.controller.getToolSettings().setSelectedView(ToolType.TOOL_ERASER);
                this.controller.updateToolPickerSelection();
            }
            this.controller.getToolSettings().putCurrentIndex(color);
            this.controller.updateToolSectorColors();
            this.controller.syncToolToPageView();
        }
    }
}
