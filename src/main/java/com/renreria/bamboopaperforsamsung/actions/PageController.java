/*
 * Runs the notebook's writing mode. It keeps the tool settings, the tool picker, the tools button
 * and the book surface in step. A horizontal transform gesture or the undo and redo menu items
 * move through the page's drawing history, shown on a transient overlay window. Page flips and
 * zoom-out go through the base flip controller. The listeners and touch handlers built in the
 * constructor call back into its package-private methods and share fields such as lastX,
 * anchorPosition and colorWheel. Setters for dragging, color-picker and locked state call
 * updateFlags on a change, because computeFlags reads that state.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.EditorContext;
import com.renreria.bamboopaperforsamsung.ModeEvent;
import com.renreria.bamboopaperforsamsung.ModeResult;
import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.geometry.Circle;
import com.renreria.bamboopaperforsamsung.geometry.Ring;
import com.renreria.bamboopaperforsamsung.gesture.ContextGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.PinchGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.HoverListener;
import com.renreria.bamboopaperforsamsung.gesture.GestureTargetListener;
import com.renreria.bamboopaperforsamsung.gesture.MultiTouchDetector;
import com.renreria.bamboopaperforsamsung.gesture.YBoundaryRegion;
import com.renreria.bamboopaperforsamsung.gesture.ScaleGesture;
import com.renreria.bamboopaperforsamsung.gesture.ScaleGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.SinglePointerGesture;
import com.renreria.bamboopaperforsamsung.gesture.SwipeGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.TapGesture;
import com.renreria.bamboopaperforsamsung.gesture.TapGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.gesture.TransformDetector;
import com.renreria.bamboopaperforsamsung.gesture.YRangeRegion;
import com.renreria.bamboopaperforsamsung.menu.MenuItem;
import com.renreria.bamboopaperforsamsung.menu.OptionsDialog;
import com.renreria.bamboopaperforsamsung.model.Book;
import com.renreria.bamboopaperforsamsung.model.Page;
import com.renreria.bamboopaperforsamsung.model.ToolSelector;
import com.renreria.bamboopaperforsamsung.pagecache.PageBitmapCache;
import com.renreria.bamboopaperforsamsung.scheduler.CallbackScheduler;
import com.renreria.bamboopaperforsamsung.scheduler.ScheduledCallback;
import com.renreria.bamboopaperforsamsung.util2.TimeUtils;
import com.renreria.bamboopaperforsamsung.util2.VisibilityRunnable;
import com.renreria.bamboopaperforsamsung.views.PageInfo;
import com.renreria.bamboopaperforsamsung.views.ProgressCallback;
import com.renreria.bamboopaperforsamsung.views.SwipeProgressView;
import com.renreria.bamboopaperforsamsung.views.ToolType;
import com.renreria.bamboopaperforsamsung.stroke.WritingTouchHandler;

/**
 * Controller for the writing page. It runs the tool picker, the undo-history scrubber overlay and
 * page flips, and it saves the page drawing through savePageDrawing. While locked is false the
 * page has unsaved edits.
 */
public class PageController extends PageFlipController implements ProgressCallback {
    /**
     * Flag bit taken from nextFlagBit when the class loads. computeFlags adds it while no flag is
     * current, and onProgress uses it to decide whether to cancel the active state.
     */
    static final int toolFlags = nextFlagBit();

    private MenuItem clearItem;
    /**
     * Ring read by ToolColorSelector to test a touch and map it to a color sector.
     */
    Ring colorWheel;
    private MenuItem readItem;
    private ContextGestureListener contextListener;
    /**
     * Built in createPageStates and reused by onBackKey to zoom out without a gesture.
     */
    MaskedAction zoomOutAction;
    /**
     * lastX, scrollingForward and anchorPosition hold the history-scrub state. PageScrollListener
     * seeds them when a gesture starts, and scrollHistory updates them on each move.
     */
    float lastX;
    boolean scrollingForward;

    private ScaleGestureListener historyScrollListener;
    /**
     * Created on the first showOverlay and kept for later attaches. isOverlayShowing treats it as
     * showing only while it has a parent.
     */
    SwipeProgressView overlayView;
    private MenuItem redoItem;
    PositionHandler toolTouchHandler;
    private HoverListener hoverListener;
    private MenuItem undoItem;

    /**
     * Mirrors whether the picker views are visible. setupGestures reads it from the layout, and
     * openToolPicker and closeToolPicker keep it in step.
     */
    boolean toolPickerOpen;
    Circle outerCircle;
    float anchorPosition;
    Circle centerCircle;
    private OptionsDialog pageMenu;
    private PorterDuffColorFilter darkTintFilter;

    private SwipeGestureListener swipeListener;
    private Runnable colorPickerRunnable;
    private boolean wipeActive = false;
    /**
     * Pixels of horizontal drag per history step in each direction, set by updateScrollSteps.
     */
    private float stepBackward;
    private float stepForward;
    /**
     * Set when a wipe starts and cleared by hideAction after it ends. While it is true,
     * computeFlags returns 0.
     */
    private boolean pageDragging = false;
    /**
     * Id of the pending hideAction task, or -1 when none has been scheduled.
     */
    private int hideTaskId = -1;
    private ScheduledCallback hideAction = new HideRunnable(this);
    private boolean colorPickerShown;
    /**
     * True means nothing is left to save. Any edit calls setLocked(false), and savePageDrawing
     * saves only in that state and then locks again.
     */
    private boolean locked;
    TapGestureListener shortPressListener;
    private com.renreria.bamboopaperforsamsung.stroke.StrokeListener toolListener;
    PositionHandler pageTouchHandler;
    private PinchGestureListener zoomListener;
    PositionHandler colorTouchHandler;
    GestureTargetListener longPressListener;
    float sectorArcAngle = 2.6179938F;

    /**
     * Each listener holds this controller so it can call back into it. Five are registered here;
     * the picker-only listeners are swapped in by openToolPicker. locked starts true, so a new
     * controller has nothing to save.
     */
    public PageController(EditorContext activity) {
        super(activity);
        toolListener = new StrokeListener(this);
        swipeListener = new PickerOpeningListener(this);
        zoomListener = new WriteZoomListener(this, this,
                1.1627F, 1.0F);
        shortPressListener = new ShortPressListener(this);
        longPressListener = new PickerClosingListener(this);
        contextListener = new ContextPickerClosingListener(this);
        hoverListener = new HoverLockListener(this);
        pageTouchHandler = new ToolSelectorHandler(this);
        colorTouchHandler = new ToolColorSelector(this);
        historyScrollListener = new PageScrollListener(this);

        registerGesture(SinglePointerGesture.class, swipeListener);
        registerGesture(ScaleGesture.class, zoomListener);
        registerGesture(TransformDetector.class, historyScrollListener);
        registerGesture(WritingTouchHandler.class, toolListener);
        registerGesture(TapGesture.class, shortPressListener);
        locked = true;
    }

    /**
     * Finds the tool's icon by its button id. It applies the dark SRC_IN filter when the color
     * equals the white, gray or yellow picker resource, and clears the filter for any other color.
     */
    private void updateToolIconTint(ToolType tool, int color) {
        ImageView view = (ImageView) this.getActivity().findViewById(tool.getButtonId());
        if (color == this.getResources().getColor(R.color.color_picker_white) || color == this.getResources().getColor(R.color.color_picker_gray) || color == this.getResources().getColor(R.color.color_picker_yellow)) {
            view.getDrawable().setColorFilter(getDarkTintFilter());
        } else {
            view.getDrawable().clearColorFilter();
        }
    }

    /**
     * Reverses openToolPicker: it hides the picker, recolors the tools button, gives tap-hold back
     * to gestureRegions and drops the multi-touch context listener. It does nothing when the
     * picker is already closed, so repeated calls are harmless.
     */
    final void closeToolPicker() {
        if (this.toolPickerOpen) {
            this.toolPickerOpen = false;
            setToolPickerVisibility(View.INVISIBLE);
            updateToolsButtonColor();

            replaceGesture(TapHoldGesture.class, gestureRegions);
            unregisterGesture(MultiTouchDetector.class, contextListener);
            updateFlags();
        }
    }

    private int getToolPickerVisibility() {
        return this.getToolPicker().getVisibility();
    }

    private ViewGroup getToolPicker() {
        return (ViewGroup) this.getActivity().findViewById(R.id.tool_picker);
    }

    private View getColorPickerContainer() {
        return this.getActivity().findViewById(R.id.color_picker);
    }

    private ImageButton getToolsButton() {
        return (ImageButton) this.getActivity().findViewById(R.id.btn_tools);
    }

    private Drawable getToolsColorDrawable() {
        return ((LayerDrawable) getToolsButton().getBackground()).findDrawableByLayerId(R.id.btn_tools_color);
    }

    private void refreshPageView() {
        this.getBookSurface().redraw();
    }

    private boolean isUnlocked() {
        return !locked;
    }

    boolean isLocked() {
        return locked;
    }

    /**
     * Clears the surface and marks the page unsaved. If the eraser is current, the tool in the
     * selected slot becomes current again and the eraser goes back into that slot. For example,
     * current ERASER with selected PEN ends as current PEN with selected ERASER. The whole picker
     * UI is refreshed only while the picker is open.
     */
    final void restorePreviousTool() {
        getBookSurface().reset();
        setLocked(false);
        if (getToolSettings().getCurrentView() == ToolType.TOOL_ERASER) {
            getToolSettings().selectView(getToolSettings().getSelectedView());
            getToolSettings().setSelectedView(ToolType.TOOL_ERASER);
            syncToolToPageView();
            if (this.toolPickerOpen) {
                refreshToolUi();
                return;
            } else {
                updateToolsButtonColor();
                return;
            }
        }
    }

    private boolean isColorPickerShown() {
        return colorPickerShown;
    }

    private void refreshToolUi() {
        updateToolPickerSelection();
        updateToolSectorColors();
    }

    /**
     * Shows the flipper child for the current tool index. It resets the selected tool's icon with
     * Color.BLACK and tints the current tool's icon with its color. The eraser icon is reset too,
     * unless the eraser is current.
     */
    final void updateToolPickerSelection() {
        ((ViewFlipper) this.getActivity().findViewById(R.id.tool_picker_background)).setDisplayedChild(getToolSettings().getCurrentIndex());
        updateToolIconTint(getToolSettings().getSelectedView(), Color.BLACK);
        updateToolIconTint(getToolSettings().getCurrentView(), getToolSettings().getIndexForCurrent());
        if (getToolSettings().getCurrentView() != ToolType.TOOL_ERASER) {
            updateToolIconTint(ToolType.TOOL_ERASER, Color.BLACK);
        }
    }

    private ViewFlipper getToolPickerFlipper() {
        return (ViewFlipper) this.getActivity().findViewById(R.id.tool_picker_background);
    }

    /**
     * The selected tool's leaf loses its filter and the current tool's leaf takes its color.
     * Flipper children are addressed by ToolType ordinal, and the eraser's leaf is never tinted.
     */
    final void updateToolSectorColors() {
        updateToolIconTint(getToolSettings().getCurrentView(), getToolSettings().getIndexForCurrent());
        ViewFlipper flipper = getToolPickerFlipper();
        if (getToolSettings().getSelectedIndex() != ToolType.TOOL_ERASER.ordinal()) {
            ImageView leaf = (ImageView) flipper.getChildAt(getToolSettings().getSelectedIndex());
            leaf.getDrawable().clearColorFilter();
        }
        if (getToolSettings().getCurrentIndex() != ToolType.TOOL_ERASER.ordinal()) {
            ImageView leaf = (ImageView) flipper.getChildAt(getToolSettings().getCurrentIndex());
            leaf.getDrawable().setColorFilter(createColorTintFilter(getToolSettings().getIndexForCurrent()));
        }
    }

    final View getColorPickerView() {
        return this.getActivity().findViewById(R.id.color_picker);
    }

    /**
     * The eraser has no color, so the color layer becomes fully transparent. Any other tool tints
     * that layer with its color at alpha 255.
     */
    private void updateToolsButtonColor() {
        if (getToolSettings().getCurrentView() == ToolType.TOOL_ERASER) {
            getToolsColorDrawable().clearColorFilter();
            getToolsColorDrawable().setAlpha(0);
            return;
        }
        getToolsColorDrawable().setColorFilter(createColorTintFilter(getToolSettings().getIndexForCurrent()));
        getToolsColorDrawable().setAlpha(255);
    }

    /**
     * Attaches the full-size transparent scrub overlay as a sub-panel window at the book surface's
     * position. If a delayed task is pending, it is only cancelled and the method returns without
     * adding a window.
     */
    final void showOverlay() {
        if (delayedTaskId >= 0) {
            CallbackScheduler.cancel(delayedTaskId);
            delayedTaskId = -1;
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.flags = 920;
        params.format = PixelFormat.TRANSPARENT;
        params.windowAnimations = 0;
        // Place the overlay window over the page view.
        int[] coords = new int[2];
        getActivity().getBookSurface().getLocationInWindow(coords);
        params.x = coords[0];
        params.y = coords[1];
        // The view is created once and reused. It is added only while it has no parent, so a
        // second call does not add it twice.
        if (overlayView == null) {
            overlayView = new SwipeProgressView(getActivity());
        }
        if (overlayView.getParent() == null) {
            getActivity().getWindowManager().addView(overlayView, params);
        }
    }

    /**
     * Replaces any pending delayed task with overlayHideTask, due in 700 ms, so only the most
     * recent gesture end counts.
     */
    final void scheduleOverlayHide() {
        if (this.delayedTaskId >= 0) {
            CallbackScheduler.cancel(this.delayedTaskId);
            this.delayedTaskId = -1;
        }
        this.delayedTaskId = CallbackScheduler.schedule(overlayHideTask, 700L);
    }

    /**
     * Cancels a pending delayed task before removing the view, so that task cannot fire later for
     * an overlay that is already gone. Does nothing while the overlay is not attached.
     */
    final void hideOverlay() {
        if (isOverlayShowing()) {
            if (this.delayedTaskId >= 0) {
                CallbackScheduler.cancel(this.delayedTaskId);
                this.delayedTaskId = -1;
            }
            getActivity().getWindowManager().removeView(this.overlayView);
        }
    }

    final boolean isOverlayShowing() {
        return this.overlayView != null && this.overlayView.getParent() != null;
    }

    private ScheduledCallback overlayHideTask = new UiThreadTask(this);
    int delayedTaskId = -1;

    /**
     * Forces the selected slot to the eraser where needed, then swaps it with the current tool, so
     * the tool flips between the eraser and the last drawing tool. Example: current PEN with
     * another drawing tool selected; the slot becomes ERASER, and the swap leaves ERASER current
     * and PEN selected. When either slot already holds the eraser, only the swap runs: current
     * ERASER with selected PEN becomes current PEN with selected ERASER.
     */
    final void toggleEraser() {
        if (this.getToolSettings().getSelectedView() == null || this.getToolSettings().getSelectedView() == this.getToolSettings().getCurrentView()) {
            this.getToolSettings().setSelectedView(ToolType.TOOL_ERASER);
        } else if (this.getToolSettings().getSelectedView() == ToolType.TOOL_ERASER || this.getToolSettings().getCurrentView() == ToolType.TOOL_ERASER) {
        } else {
            this.getToolSettings().setSelectedView(ToolType.TOOL_ERASER);
        }
        ToolType tmp = this.getToolSettings().getSelectedView();
        this.getToolSettings().setSelectedView(this.getToolSettings().getCurrentView());
        this.getToolSettings().selectView(tmp);
        if (this.toolPickerOpen) {
            this.refreshToolUi();
        } else {
            this.updateToolsButtonColor();
        }
        this.syncToolToPageView();
    }

    /**
     * Builds the menu and all its items on first use.
     */
    final OptionsDialog getPageMenu() {
        if (pageMenu == null) {
            initMenuItems();
        }
        return pageMenu;
    }

    /**
     * All items are built with the menu. onMenuKey calls getPageMenu first so none of them is
     * null.
     */
    private void initMenuItems() {
        pageMenu = new PageMenuDialog(this, getActivity());
        readItem = new ReadNotebookMenuItem(this, getResources().getString(R.string.write_menu_item_read_notebook));
        clearItem = new ClearPageMenuItem(this, getResources().getString(R.string.write_menu_item_clear_page));
        undoItem = new UndoMenuItem(this, getResources().getString(R.string.write_menu_item_undo));
        redoItem = new RedoMenuItem(this, getResources().getString(R.string.write_menu_item_redo));
    }

    final ToolSelector getToolSettings() {
        return (this.getActivity()).getToolSelector();
    }

    /**
     * Created once and shared by every icon that gets the dark tint.
     */
    private PorterDuffColorFilter getDarkTintFilter() {
        if (this.darkTintFilter == null) {
            this.darkTintFilter = new PorterDuffColorFilter(this.getResources().getColor(R.color.tool_dark), PorterDuff.Mode.SRC_IN);
        }
        return this.darkTintFilter;
    }

    /**
     * Pushes the current tool and its color to the book surface, setting each one only when it
     * differs.
     */
    final void syncToolToPageView() {
        if (getBookSurface().getTool() != getToolSettings().getCurrentView()) {
            getBookSurface().setTool(getToolSettings().getCurrentView());
        }
        if (getBookSurface().getToolColor() != getToolSettings().getIndexForCurrent()) {
            getBookSurface().setToolColor(getToolSettings().getIndexForCurrent());
        }
    }

    /**
     * Before a flip starts, unsaved edits are written and the surface gets a fresh PageInfo
     * carrying the page's new uri. The page views are then hidden.
     */
    @Override
    protected void onPageStart() {
        if (!locked) {
            savePageDrawing();
            getBookSurface().setPageInfo(createView());
        }
        hidePages();
    }

    @Override
    protected Rect getPageRect() {
        return new Rect(0, 0, PageMetrics.getViewWidth(), PageMetrics.getViewHeight());
    }

    /**
     * The top and bottom strips are each 8% of the page height, and the release boundaries sit 20%
     * in from each edge. For a page 1000 px high, the strips are 0..80 and 920..1000 and the
     * release boundaries are at y 800 and y 200.
     */
    @Override
    protected void createRegions() {
        Rect r = this.getPageRect();
        YRangeRegion top = new YRangeRegion(gestureRegions, r.top, r.top + ((int) (r.height() * 0.08f)));
        YRangeRegion bottom = new YRangeRegion(gestureRegions, r.bottom - ((int) (r.height() * 0.08f)), r.bottom);
        this.applyFlipTargets(
                gestureRegions.addRegion(bottom), gestureRegions.addRegion(top));
        this.applyAllTargets(
                gestureRegions.addDragRegion(bottom),
                gestureRegions.addReleaseRegion(new YBoundaryRegion(gestureRegions, r.bottom - ((int) (r.height() * 0.2f)), false)),
                gestureRegions.addDragRegion(top),
                gestureRegions.addReleaseRegion(new YBoundaryRegion(gestureRegions, r.height() * 0.2f, true))
        );
    }

    /**
     * Built on first use and reused by every later resume.
     */
    private Runnable getColorPickerRunnable() {
        if (this.colorPickerRunnable == null) {
            this.colorPickerRunnable = new VisibilityRunnable(this.getPageContainer(), View.VISIBLE);
        }
        return this.colorPickerRunnable;
    }

    /**
     * Posts the runnable to the UI thread, then resumes the surface before the base class.
     */
    @Override
    public void resume() {
        this.getActivity().runOnUiThread(this.getColorPickerRunnable());
        this.getBookSurface().resume();
        super.resume();
    }

    /**
     * A page with unsaved edits never counts as blank, even when the base class finds it blank.
     */
    @Override
    protected boolean isCurrentPageBlank() {
        return super.isCurrentPageBlank() && !isUnlocked();
    }

    /**
     * The overlay is forced VISIBLE while the tool picker is open, a wipe is active or the color
     * picker is shown. Otherwise the base class decides.
     */
    @Override
    protected int getOverlayVisibility() {
        return !toolPickerOpen && !isWipeActive() && !isColorPickerShown() ? super.getOverlayVisibility() : View.VISIBLE;
    }

    final boolean isWipeActive() {
        return this.wipeActive;
    }

    final boolean isPageDragging() {
        return this.pageDragging;
    }

    /**
     * Ignored while the picker is already open or the page menu is showing. Opening swaps tap-hold
     * and multi-touch handling to the picker listeners, which closeToolPicker reverts, and removes
     * any scrub overlay at once.
     */
    final void openToolPicker() {
        if (!toolPickerOpen && !this.getPageMenu().isShowing()) {
            toolPickerOpen = true;
            this.setToolPickerVisibility(View.VISIBLE);
            this.getPageContainer().requestLayout();
            this.refreshToolUi();
            this.updateFlags();

            replaceGesture(TapHoldGesture.class, longPressListener);
            replaceGesture(MultiTouchDetector.class, contextListener);

            this.cancelOverlayHide();
        }
    }

    /**
     * Drops a pending delayed task and removes the overlay immediately, but only while the overlay
     * is attached.
     */
    private void cancelOverlayHide() {
        if (isOverlayShowing()) {
            if (delayedTaskId >= 0) {
                CallbackScheduler.removeCallback(delayedTaskId);
                delayedTaskId = -1;
            }

            hideOverlay();
        }
    }

    // Maps the horizontal drag position to steps through the page's undo history.
    void scrollHistory(float x) {
        float step;
        float fraction;
        boolean direction = x > this.lastX;
        float dx;
        // While the direction holds, distance is measured from anchorPosition, which carries the
        // leftover from the previous call. On a reversal it is measured from lastX, and the step
        // sizes are recomputed from x.
        if (direction == this.scrollingForward) {
            dx = x - this.anchorPosition;
        } else {
            dx = x - this.lastX;
            this.updateScrollSteps(x);
        }
        if (direction) {
            step = this.stepForward;
        } else {
            step = this.stepBackward;
        }
        this.scrollingForward = direction;
        // The cast truncates toward zero, so whole steps work in either direction and fraction
        // keeps the remainder with its sign. Example: stepForward 200, anchor 400, x 650 gives dx
        // 250, one step, fraction 50 and a new anchor of 600.
        int wholeSteps = (int) (dx / step);
        fraction = dx - (wholeSteps * step);
        this.anchorPosition = x - fraction;
        int current = this.getBookSurface().getHistoryPosition() + wholeSteps;
        // A target outside 0..size-1 is not applied, although the anchor has still moved.
        if (current >= 0 && current < this.getBookSurface().getHistorySize()) {
            this.getBookSurface().setHistoryPosition(current);
        }
        this.lastX = x;
        // fraction / step is the partial step shown between two history entries.
        this.updateOverlayProgress(fraction / step);
    }

    /**
     * Divides the space on each side of x among the history steps left in that direction. Example:
     * screen 1000, x 400, 5 entries at position 2 gives backward 400/3 ≈ 133 px and forward 600/3
     * = 200 px. Both divisors are at least 1 while the position lies inside the history.
     */
    void updateScrollSteps(float x) {
        float right = PageMetrics.getScreenWidth() - x;
        this.stepBackward = x / (this.getBookSurface().getHistoryPosition() + 1);
        this.stepForward = right / (((this.getBookSurface().getHistorySize() - 1) - this.getBookSurface().getHistoryPosition()) + 1);
    }

    /**
     * Acts only on a change. A pending hideAction is cancelled and the overlay removed. Starting a
     * wipe sets page dragging at once; ending one clears it through hideAction 300 ms later.
     */
    void setWipeActive(boolean active) {
        if (this.wipeActive != active) {
            this.wipeActive = active;
            if (this.hideTaskId >= 0) {
                CallbackScheduler.cancel(this.hideTaskId);
                this.hideTaskId = -1;
                this.hideOverlay();
            }
            if (this.wipeActive) {
                this.setPageDragging(true);
                return;
            }
            this.hideTaskId = CallbackScheduler.schedule(this.hideAction, 300L);
        }
    }

    /**
     * Maps position plus partial step onto size-1 intervals and clamps the result to 0..1.
     * Example: position 1, partial 0.5 and 5 entries give 1.5/4 = 0.375. With a single entry there
     * is no interval, so progress is 0 instead of a division by zero.
     */
    private void updateOverlayProgress(float partial) {
        if (this.getBookSurface().getHistorySize() == 1) {
            this.overlayView.setProgress(0.0f);
            return;
        }
        float progress = partial + this.getBookSurface().getHistoryPosition();
        progress /= (this.getBookSurface().getHistorySize() - 1);
        this.overlayView.setProgress(Math.max(Math.min(progress, 1.0f), 0.0f));
    }

    /**
     * This setter and the two below act only on a change and then call updateFlags, because
     * computeFlags and the overlay visibility depend on this state.
     */
    void setPageDragging(boolean dragging) {
        if (this.pageDragging != dragging) {
            this.pageDragging = dragging;
            this.updateFlags();
        }
    }

    void setColorPickerShown(boolean shown) {
        if (this.colorPickerShown != shown) {
            this.colorPickerShown = shown;
            this.updateFlags();
        }
    }

    void setLocked(boolean locked) {
        if (this.locked != locked) {
            this.locked = locked;
            updateFlags();
        }
    }

    /**
     * The tool picker and the color picker share one visibility. Opening hides the tools button
     * and dims the surface to 0.4. Closing shows the button again and leaves the dimming unchanged
     * here.
     */
    private void setToolPickerVisibility(int visibility) {
        this.getToolPicker().setVisibility(visibility);
        this.getColorPickerContainer().setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            this.getToolsButton().setVisibility(View.INVISIBLE);
            this.getBookSurface().setDimmed(true, 0.4f);
        } else {
            this.getToolsButton().setVisibility(View.VISIBLE);
        }
        this.getPageContainer().requestLayout();
    }

    // Replaces the drawable's RGB with the given color, keeping its alpha.
    private static ColorFilter createColorTintFilter(int tint) {
        // R, G and B get zero weight from the source, and each takes the tint's channel as its
        // offset in 0..255. The alpha row passes the source alpha through.
        return new ColorMatrixColorFilter(new float[]{0.0f, 0.0f, 0.0f, 0.0f, Color.red(tint), 0.0f, 0.0f, 0.0f, 0.0f, Color.green(tint), 0.0f, 0.0f, 0.0f, 0.0f, Color.blue(tint), 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
    }

    /**
     * Shows the overlay and moves the history by direction when the target stays inside the
     * history, then posts the resulting fraction to the overlay view. Example: position 2 of 5
     * with direction -1 gives position 1 and progress 1/4 = 0.25. The page is marked unsaved even
     * if the position did not change.
     */
    final void moveHistory(int direction) {
        showOverlay();
        overlayView.show();
        int position = getBookSurface().getHistoryPosition() + direction;
        if (position >= 0 && position < getBookSurface().getHistorySize()) {
            getBookSurface().setHistoryPosition(position);
        }
        float progress = ((float)getBookSurface().getHistoryPosition()) / ((float)(getBookSurface().getHistorySize() - 1));
        overlayView.post(new ScaleRunnable(this, progress));
        setLocked(false);
    }

    /**
     * Called back by the book surface, which gets this controller as its scale-animation listener
     * in onEnter. Any active state is cancelled when the tool flag is current, and gestures are
     * re-attached. Progress 1.0 saves and redraws the page, then enters the read mode with this
     * page's uri. Any other value restores this page on the surface and shows the pages again.
     */
    @Override
    public void onProgress(float progress) {
        if (this.getCurrentFlag() == toolFlags && getActiveState() != null) {
            getActiveState().cancel();
        }
        this.setState(null);
        this.attachGesturesExcept(null);
        if (progress == 1.0f) {
            savePageDrawing();
            this.refreshPageView();
            ModeEvent event = new ModeEvent();
            event.setFlag(true);
            PageInfo info = this.requestResult("READ_STATE", event).getView();
            info.setUri(this.createView().getUri());
            this.requestMode("READ_STATE");
            getBookSurface().setPageInfo(info);
        } else {
            getBookSurface().setPageInfo(createView());
            getBookSurface().endTransition();
            showPages();
        }
    }

    /**
     * The key is always consumed. An open picker is closed after the dim level is reset to 1.0.
     * Otherwise, unless flag is set, an enabled zoom-out action is fired directly and drives a
     * page drag.
     */
    @Override
    public boolean onBackKey(boolean flag) {
        if (this.toolPickerOpen) {
            this.getBookSurface().setDimmed(true, 1.0f);
            this.closeToolPicker();
        } else if (!flag && this.zoomOutAction.isEnabled()) {
            this.zoomOutAction.onTrigger(null);
            this.startPageDrag(this.zoomOutAction);
            this.hidePages();
        }
        return true;
    }

    /**
     * Shows an empty page under the page number that increment gives and commits it to the
     * surface.
     */
    @Override
    public void onFinish() {
        int pageNumber = increment(getCurrentPage());
        PageInfo info = new PageInfo(PageBitmapCache.EMPTY_URI, null, pageNumber, pageNumber);
        getBookSurface().setPageInfo(info);
        getBookSurface().commit();
        hidePages();
    }

    /**
     * Locks before doing the work, so a second call with no new edits in between does nothing.
     * Book and page get the same timestamp, the page takes the uri returned by addDrawing, and a
     * SaveTask is submitted to the activity.
     */
    public void savePageDrawing() {
        if (!locked) {
            setLocked(true);
            Bitmap drawing = getBookSurface().getPageDrawing();
            long now = TimeUtils.nowSeconds();
            Book book = getBook();
            book.setLastModifiedDate(now);
            Page page = book.getCurrentPage();
            page.setUri(getDocumentHolder().addDrawing(page.getUri(), drawing));
            page.setLastModifiedDate(now);
            getActivity().submitTask(new SaveTask(this, page, this.getActivity()));
        }
    }

    /**
     * Builds the menu first so the item fields are set. The menu opens only when no flag is
     * current and the picker is closed. Undo is offered above position 0, redo below the last
     * entry, and clear and read are always offered. Returns false in every case.
     */
    @Override
    public boolean onMenuKey(boolean direction) {
        this.getPageMenu();
        if (getCurrentFlag() == 0 && !toolPickerOpen) {
            this.pageMenu.clearItems();
            if (getBookSurface().getHistoryPosition() > 0) {
                this.pageMenu.addItem(undoItem);
            }
            if (getBookSurface().getHistoryPosition() < getBookSurface().getHistorySize() - 1) {
                this.pageMenu.addItem(redoItem);
            }
            this.pageMenu.addItem(clearItem);
            this.pageMenu.addItem(readItem);
            this.pageMenu.show();
        }
        return false;
    }

    /**
     * Pausing writes any unsaved drawing.
     */
    @Override
    public void pause() {
        this.savePageDrawing();
    }

    /**
     * On an actual page change, an active eraser is switched back to the drawing tool through
     * toggleEraser and the surface is redrawn. The same page only goes to the base class.
     */
    @Override
    protected void goToPage(int page) {
        if (this.getCurrentPage() != page) {
            super.goToPage(page);
            if (this.getToolSettings().getCurrentView() == ToolType.TOOL_ERASER) {
                toggleEraser();
            }
            this.refreshPageView();
        } else {
            super.goToPage(page);
        }
    }

    @Override
    public void release() {
        // Pending hides would otherwise run on the shared timer after the activity is gone.
        if (delayedTaskId >= 0) {
            CallbackScheduler.removeCallback(delayedTaskId);
        }
        if (hideTaskId >= 0) {
            CallbackScheduler.removeCallback(hideTaskId);
        }
    }

    /**
     * Enables the surface, syncs the tool and the button color, and registers this controller as
     * the scale-animation and hover listener. onLeave undoes the surface and listener steps.
     */
    @Override
    public void onEnter(String mode) {
        super.onEnter(mode);
        getActivity().getBookSurface().enable();
        this.showCurrentPage();
        this.showPages();
        syncToolToPageView();
        this.updateToolsButtonColor();
        getBookSurface().setScaleAnimationListener(this);
        this.getActivity().getHoverDispatcher().addListener(this.hoverListener);
        this.getActivity().setToolbarVisible(false);
        this.setColorPickerShown(false);
    }

    /**
     * Besides undoing onEnter, it closes the picker and removes the overlay. When the eraser is
     * current it restores the previous tool, so the mode is entered again with a drawing tool.
     */
    @Override
    public void onLeave() {
        super.onLeave();
        this.getActivity().getBookSurface().disable();

        this.getBookSurface().setScaleAnimationListener(null);
        this.getActivity().getHoverDispatcher().removeListener(this.hoverListener);
        this.getActivity().setToolbarVisible(false);
        this.closeToolPicker();
        this.cancelOverlayHide();
        this.hidePages();

        if (getToolSettings().getCurrentView() == ToolType.TOOL_ERASER) {
            getToolSettings().selectView(getToolSettings().getSelectedView());
            getToolSettings().setSelectedView(ToolType.TOOL_ERASER);
        }
    }

    /**
     * Builds the surface view of the current page from its stored uri, numbered through increment.
     */
    @Override
    public PageInfo createView() {
        Page model = this.getBook().getPage(getCurrentPage());
        int pageNumber = increment(getCurrentPage());
        return new PageInfo(model.getUri(), null, pageNumber, pageNumber);
    }

    /**
     * Reads the picker's open state from the layout and applies it again, so the tools button and
     * the dimming agree with it. Tool settings are reset on every call: eraser color -1, pen
     * current and selected, pen default color.
     */
    @Override
    protected void setupGestures() {
        super.setupGestures();
        gestureRegions.setEnabled(true);
        gestureRegions.setAllowOutside(false);
        this.getColorPickerView().setOnTouchListener(new ToolMenuTouchListener(this));
        toolPickerOpen = this.getToolPickerVisibility() == View.VISIBLE;
        this.setToolPickerVisibility(this.getToolPickerVisibility());
        this.getToolsButton().setOnTouchListener(new ToolbarTouchListener(this));
        getToolSettings().putIndexFor(ToolType.TOOL_ERASER, -1);
        getToolSettings().selectView(ToolType.TOOL_PEN);
        getToolSettings().setSelectedView(ToolType.TOOL_PEN);
        getToolSettings().putCurrentIndex(this.getResources().getColor(R.color.pen_default));
    }

    /**
     * Removes the back-page and back-cover flip flags from the base set.
     */
    @Override
    protected int getAllFlags() {
        return maskOut(maskOut(super.getAllFlags(), FLIP_BACK_PAGE), FLIP_BACK_COVER);
    }

    /**
     * Adds toolFlags while no flag is current. An open page menu or a page drag forces every flag
     * to 0.
     */
    @Override
    protected int computeFlags() {
        int flags = super.computeFlags();
        if (getCurrentFlag() == 0 && !isPageDragging()) {
            flags = flags | PageController.toolFlags;
        }
        if (this.getPageMenu().isShowing()) {
            flags = 0;
        } else if (this.isPageDragging()) {
            flags = 0;
        }
        return flags;
    }

    @Override
    protected int getMaxFlags() {
        return 4;
    }

    @Override
    protected void createPageStates() {
        // The zoom-out action exists before the base states are built and is added to overlayStates
        // after them.
        this.zoomOutAction = new ZoomToReadAction(this, this, toolFlags);
        this.zoomOutAction.pointerId = -2;
        super.createPageStates();
        overlayStates.add(zoomOutAction);
    }

    /**
     * On the last page, the front of the flip comes from the back-page mode's result; otherwise it
     * is the next page.
     */
    @Override
    protected PageInfo getFrontSurface() {
        if (getCurrentPage() == getPageCount() - 1) {
            ModeEvent event = this.createEvent();
            event.setFlag(true);
            return this.requestResult("BACK_PAGE_STATE", event).getView();
        }
        return new PageInfo(getBook().getPage(getCurrentPage() + 1).getUri(), null, increment(getCurrentPage() + 1), increment(getCurrentPage() + 1));
    }

    /**
     * On the first page, the back of the flip comes from the cover mode's result; otherwise it is
     * the previous page.
     */
    @Override
    protected PageInfo getBackSurface() {
        if (getCurrentPage() == 0) {
            ModeEvent event = this.createEvent();
            event.setFlag(true);
            return this.requestResult("COVER_PAGE_STATE", event).getView();
        }
        return new PageInfo(getBook().getPage(getCurrentPage() - 1).getUri(), null, increment(getCurrentPage() - 1), increment(getCurrentPage() - 1));
    }

    @Override
    public void onResult(ModeResult result) {

    }

    @Override
    public Bitmap captureBitmap() {
        return null;
    }
}
