/*
 * Hit-tests each gesture's point against one of three index-stable region lists and passes the
 * first matching index to an abstract per-gesture hook. Tap, hold, hold-end, hold-move and
 * double-tap hooks run only when hasRegion() approves the index, and drag starts only when isHit()
 * does. Drag-move and release hooks run even with −1. Drag starts and releases also share the
 * accepted flag. ViewRegion keeps a region's rectangle in screen coordinates by listening for its
 * view's layout changes.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

/**
 * Routes gestures to subclasses by region index: most callbacks search regions, drag starts and
 * drag moves dragRegions, releases releaseRegions. Regions are only appended, so indices stay
 * stable.
 */
public abstract class RegionedGestureListener implements GestureTargetListener {
    protected ArrayList dragRegions = new ArrayList();
    protected ArrayList releaseRegions = new ArrayList();
    protected ArrayList regions = new ArrayList();
    /**
     * Becomes true when a drag start is handled and stays so through later unhandled drag starts;
     * only a handled release resets it.
     */
    private boolean accepted = false;

    /**
     * Linear scan where the lowest index wins on overlap: if regions 0 and 2 both contain the
     * point, 0 is returned; an empty list or a miss gives −1.
     */
    private int findRegion(float x, float y, ArrayList regions) {
        int count = regions.size();
        for(int i = 0; i < count; ++i)
            if(((Region) regions.get(i)).contains(x, y))
                return i;
        return -1;
    }

    /**
     * A drag start resolves by its start point, falling back to the current point when the start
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
     * Duplicates are found by indexOf, so by equals(): adding A, B, A returns 0, 1, 0 and the list
     * holds two entries.
     */
    public int addDragRegion(Region region) {
        int index = this.dragRegions.indexOf(region);
        if(index < 0) {
            this.dragRegions.add(region);
            index = this.dragRegions.size() - 1;
        }
        return index;
    }

    /**
     * A −1 from regionIndexAt() makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public Region getRegion(int index) {
        return (Region) this.regions.get(index);
    }

    /**
     * Hook for drag-start hit testing; by default any found index counts.
     */
    protected boolean isHit(int index, TapHoldGesture gesture) {
        return index != -1;
    }

    @Override
    public boolean onSingleTapConfirmed(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        return this.hasRegion(index, gesture)?this.onTapRegion(gesture, index):false;
    }

    /**
     * Hook shared by the tap, hold, hold-end, hold-move and double-tap paths; the default only
     * rejects −1, and an override may also veto by gesture.
     */
    protected boolean hasRegion(int index, TapHoldGesture gesture) {
        return index != -1;
    }

    @Override
    public boolean onSingleTap(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        // Immediate single taps also go to onTapRegion, so it runs for confirmed and immediate
        // taps alike.
        return this.hasRegion(index, gesture)?this.onTapRegion(gesture, index):false;
    }

    protected abstract boolean onTapRegion(TapHoldGesture gesture, int index);

    public int addReleaseRegion(Region region) {
        int index = this.releaseRegions.indexOf(region);
        if(index < 0) {
            this.releaseRegions.add(region);
            index = this.releaseRegions.size() - 1;
        }
        return index;
    }

    /**
     * Throws IndexOutOfBoundsException for an index not returned by addReleaseRegion.
     */
    public boolean releaseRegionContains(int index, TapHoldGesture gesture) {
        return ((Region) this.releaseRegions.get(index)).contains(gesture.getCurrentX(), gesture.getCurrentY());
    }

    @Override
    public boolean onHold(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        return this.hasRegion(index, gesture)?this.onHoldRegion(gesture, index):false;
    }

    protected abstract boolean onHoldRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onDragStart(TapHoldGesture gesture) {
        // Drag starts search only dragRegions, not regions, so a point inside a tap region alone
        // is a miss here.
        int index = this.findRegionByStart(gesture, this.dragRegions);
        boolean handled = false;
        if(this.isHit(index, gesture))
            handled = this.onDragStartRegion(gesture, index);
        if(!this.accepted)
            this.accepted = handled;

        return handled;
    }

    protected abstract boolean onDragStartRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onHoldEnd(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        return this.hasRegion(index, gesture)?this.onHoldEndRegion(gesture, index):false;
    }

    protected abstract boolean onHoldEndRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onHoldMove(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        return this.hasRegion(index, gesture)?this.onHoldMoveRegion(gesture, index):false;
    }

    protected abstract boolean onHoldMoveRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onDoubleTap(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.regions);
        return this.hasRegion(index, gesture)?this.onDoubleTapRegion(gesture, index):false;
    }

    protected abstract boolean onDoubleTapRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onDragMove(TapHoldGesture gesture) {
        // Uses the current point with no start-point fallback and no hasRegion() check, so
        // onDragMoveRegion also sees −1 when the finger leaves every drag region.
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.dragRegions);
        return this.onDragMoveRegion(gesture, index);
    }

    protected abstract boolean onDragMoveRegion(TapHoldGesture gesture, int index);

    @Override
    public boolean onRelease(TapHoldGesture gesture) {
        int index = this.findRegion(gesture.getCurrentX(), gesture.getCurrentY(), this.releaseRegions);
        // Called even on a miss (index −1). A handled release clears accepted, which a handled
        // drag start sets.
        boolean handled = this.onReleaseRegion(gesture, index);
        if(handled)
            this.accepted = false;
        return handled;
    }

    protected abstract boolean onReleaseRegion(TapHoldGesture gesture, int index);

    /**
     * Looks up only regions, not drag or release regions.
     */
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
     * Inner, non-static class, so it is created through an enclosing listener; RectF's contains(x,
     * y) serves as the region test, counting left and top edges but not right and bottom, and
     * never matching an empty rectangle.
     */
    public class RectangularRegion extends RectF implements Region {
    }

    public class ViewRegion extends RectangularRegion implements View.OnLayoutChangeListener, Region {
        private View view;

        public ViewRegion(View view) {
            this.view = view;
            // Until the view's first layout the rectangle stays all zeros, which RectF treats as
            // empty, so the region matches nothing.
            this.view.addOnLayoutChangeListener(this);
        }

        @Override
        public void onLayoutChange(View changed, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int width = this.view.getWidth();
            int height = this.view.getHeight();
            int[] location = new int[2];

            // The callback's left/top/right/bottom are relative to the parent and are ignored; a
            // view at screen (100, 200) sized 50×30 yields 100, 200, 150, 230.
            changed.getLocationOnScreen(location);

            // the region is kept in screen coordinates
            this.left = (float) location[0];
            this.top = (float) location[1];
            this.right = location[0] + width;
            this.bottom = location[1] + height;
        }
    }
}
