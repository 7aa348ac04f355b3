package com.renreria.bamboopaperforsamsung.gesture;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

/**
 * Routes gestures to subclasses by region index: most callbacks search regions, long presses and
 * pinch end longPressRegions, rotation rotateRegions. Regions are only appended, so indices stay
 * stable.
 */
public abstract class RegionedGestureListener implements GestureTargetListener {
    protected ArrayList longPressRegions = new ArrayList();
    protected ArrayList rotateRegions = new ArrayList();
    protected ArrayList regions = new ArrayList();
    private boolean accepted = false;

    /**
     * The first match in insertion order wins where regions overlap; −1 means none.
     */
    private int findRegion(float x, float y, ArrayList regions) {
        int count = regions.size();
        for(int i = 0; i < count; ++i)
            if(((Region) regions.get(i)).contains(x, y))
                return i;
        return -1;
    }

    /**
     * A long press resolves by its start point, falling back to the current point when the start
     * lies outside every region.
     */
    private int findRegionByStart(TapHoldGesture gesture, ArrayList regions) {
        int index = this.findRegion(gesture.getStartX(), gesture.getStartY(), regions);
        if(index == -1)
            index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), regions);
        return index;
    }

    public int regionIndexAt(float x, float y) {
        return this.findRegion(x, y, this.regions);
    }

    /**
     * indexOf uses equals, so adding a region equal to one present returns the existing index
     * instead of a duplicate.
     */
    public int addLongPressRegion(Region region) {
        int index = this.longPressRegions.indexOf(region);
        if(index < 0) {
            this.longPressRegions.add(region);
            index = this.longPressRegions.size() - 1;
        }
        return index;
    }

    public Region getRegion(int index) {
        return (Region) this.regions.get(index);
    }

    /**
     * Hook for long-press hit testing; by default any found index counts.
     */
    protected boolean isHit(int index, TapHoldGesture gesture) {
        return index != -1;
    }

    @Override
    public boolean onDown(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        return this.hasRegion(index, gesture)?this.onDownRegion(gesture, index):false;
    }

    /**
     * Hook for subclasses to reject a found region; by default only −1 is a miss.
     */
    protected boolean hasRegion(int index, TapHoldGesture gesture) {
        return index != -1;
    }

    @Override
    public boolean onMove(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        // Moves inside a region also go to onDownRegion, so it runs for the initial down and every
        // move after.
        return this.hasRegion(index, gesture)?this.onDownRegion(gesture, index):false;
    }

    protected abstract boolean onDownRegion(TapHoldGesture gesture, int index);

    public int addRotateRegion(Region region) {
        int index = this.rotateRegions.indexOf(region);
        if(index < 0) {
            this.rotateRegions.add(region);
            index = this.rotateRegions.size() - 1;
        }
        return index;
    }

    /**
     * Throws IndexOutOfBoundsException for an index not returned by addRotateRegion.
     */
    public boolean rotateRegionContains(int index, TapHoldGesture gesture) {
        return ((Region) this.rotateRegions.get(index)).contains(gesture.getCurrentX(), gesture.getCurrentY());
    }

    @Override
    public boolean onUp(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        return this.hasRegion(index, gesture)?this.onUpRegion(gesture, index):false;
    }

    protected abstract boolean onUpRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onLongPress(TapHoldGesture gesture) {
        int index = this.findRegionByStart(gesture, this.longPressRegions);
        boolean handled = false;
        if(this.isHit(index, gesture))
            handled = this.onLongPressRegion(gesture, index);
        if(!this.accepted)
            this.accepted = handled;

        return handled;
    }

    protected abstract boolean onLongPressRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onDoubleTap(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        return this.hasRegion(index, gesture)?this.onDoubleTapRegion(gesture, index):false;
    }

    protected abstract boolean onDoubleTapRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onPinchStart(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        return this.hasRegion(index, gesture)?this.onPinchStartRegion(gesture, index):false;
    }

    protected abstract boolean onPinchStartRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onPinch(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        return this.hasRegion(index, gesture)?this.onPinchRegion(gesture, index):false;
    }

    protected abstract boolean onPinchRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onPinchEnd(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.longPressRegions);
        // Forwards the index even when it is −1.
        return this.onPinchEndRegion(gesture, index);
    }

    protected abstract boolean onPinchEndRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onRotate(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.rotateRegions);
        // Called even on a miss (index −1). A handled rotation clears accepted, which a handled
        // long press sets.
        boolean handled = this.onRotateRegion(gesture, index);
        if(handled)
            this.accepted = false;
        return handled;
    }

    protected abstract boolean onRotateRegion(TapHoldGesture gesture, int index);

    public int regionIndexOf(TapHoldGesture gesture) {
        return this.regionIndexAt(gesture.getCurrentX(), gesture.getCurrentY());
    }

    public int addRegion(Region region) {
        int index = this.regions.indexOf(region);
        if(index < 0) {
            this.regions.add(region);
            index = this.regions.size() - 1;
        }
        return index;
    }

    /**
     * Uses RectF.contains, which includes left and top edges but not right and bottom, and never
     * matches an empty rectangle. Being an inner class, it needs an enclosing listener instance.
     */
    public class RectangularRegion extends RectF implements Region {
    }

    public class ViewRegion extends RectangularRegion implements View.OnLayoutChangeListener, Region {
        private View view;

        /**
         * Until the first layout change the bounds stay empty, so no point falls inside.
         */
        public ViewRegion(View view) {
            this.view = view;
            this.view.addOnLayoutChangeListener(this);
        }

        @Override
        public void onLayoutChange(View changed, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int width = this.view.getWidth();
            int height = this.view.getHeight();
            int[] location = new int[2];

            // Example: a 300×50 view at screen (100, 200) yields bounds (100, 200)–(400, 250);
            // points tested against it must be screen coordinates too.
            changed.getLocationOnScreen(location);

            // the region is kept in screen coordinates
            this.left = (float) location[0];
            this.top = (float) location[1];
            this.right = location[0] + width;
            this.bottom = location[1] + height;
        }
    }
}
