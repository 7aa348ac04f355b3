package com.renreria.bamboopaperforsamsung.views;

import com.renreria.bamboopaper.R;

public enum ToolType {

    /**
     * Per tool: index, icon, default brush width and height, alpha, and picker button id.
     */
    TOOL_PEN(0, R.drawable.brush_pen_small, 2.7F, 4.5F, 0.85F, R.id.tool_picker_pen), 
    TOOL_MARKER(1, R.drawable.brush_marker, 40.0F, 40.0F, 1.0F, R.id.tool_picker_marker), 
    TOOL_ERASER(2, R.drawable.brush_eraser_64, 16.0F, 128.0F, 1.0F, R.id.tool_picker_eraser);

    @SuppressWarnings("all")
    private static ToolType[] VALUES = {TOOL_PEN, TOOL_MARKER, TOOL_ERASER};
    private int index;
    private int iconRes;
    private int buttonId;
    private float width;
    private float height;
    private float alpha;

    /**
     * Hide the constructor.
     * @param index internal index.
     * @param iconRes icon resource.
     * @param width brush width.
     * @param height brush height.
     * @param alpha brush alpha.
     * @param buttonId button id.
     */
    ToolType(final int index, final int iconRes, final float width, final float height, final float alpha, final int buttonId) {
        this.index = index;
        this.iconRes = iconRes;
        this.buttonId = buttonId;
        this.width = width;
        this.height = height;
        this.alpha = alpha;
    }

    /**
     * Get the tool icon resource.
     * @return icon resource.
     */
    public int getIconRes() {
        return iconRes;
    }

    /**
     * Get the tool button id resource.
     * @return tool button resource.
     */
    public int getButtonId() {
        return buttonId;
    }

    /**
     * Get the default brush width.
     * @return brush width.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Get the brush default height.
     * @return brush default height.
     */
    public float getHeight() {
        return height;
    }

    /**
     * Get the brush alpha value.
     * @return brush tool alpha value.
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * Returns the index, not the name. TOOL_MARKER gives "1", so valueOf cannot read it back.
     */
    @Override
    public String toString() {
        return Integer.toString(index);
    }
}
