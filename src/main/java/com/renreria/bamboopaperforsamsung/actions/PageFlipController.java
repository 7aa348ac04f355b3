/*
 * Drives page flipping for a book editor mode: it builds the flip actions once, maps them onto top
 * and bottom touch bands of the page, and recomputes which flips are possible from the current
 * page position. Each flip kind is a static bit (forward page 1, forward cover 2, back page 4,
 * back cover 8, corner 16), marked as type 2 (page actions, bottom band) or type 1 (cover actions,
 * top band). Touch input reaches the actions through the long-press detector, its gate and the
 * try* methods, and an action that starts becomes currentState. Each setState calls updateFlags,
 * which passes computeFlags and getOverlayVisibility to onLayoutChanged to enable or disable every
 * action and tap target.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.renreria.bamboopaperforsamsung.BaseMode;
import com.renreria.bamboopaperforsamsung.EditorContext;
import com.renreria.bamboopaperforsamsung.ModeManager;
import com.renreria.bamboopaperforsamsung.ModeResult;
import com.renreria.bamboopaperforsamsung.model.Book;
import com.renreria.bamboopaperforsamsung.model.Page;
import com.renreria.bamboopaperforsamsung.analytics.Analytics;
import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.display.PageOffsetHelper;
import com.renreria.bamboopaperforsamsung.display.TearAwayConfig;
import com.renreria.bamboopaperforsamsung.motion2.GeometryUtil;
import com.renreria.bamboopaperforsamsung.gesture.GestureListener;
import com.renreria.bamboopaperforsamsung.gesture.RegionedGestureListener.RectangularRegion;
import com.renreria.bamboopaperforsamsung.gesture.YBoundaryRegion;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.gesture.YRangeRegion;
import com.renreria.bamboopaperforsamsung.pagecache.PageBitmapCache;
import com.renreria.bamboopaperforsamsung.tween.Interpolator;
import java.util.Calendar;
import com.renreria.bamboopaperforsamsung.util2.TimeUtils;
import com.renreria.bamboopaperforsamsung.views.BookSurface;
import com.renreria.bamboopaperforsamsung.views.PageInfo;

import app.math.geometry.ClampedFunction;
import app.math.geometry.Line;
import app.math.geometry.MutablePoint;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class PageFlipController extends BaseMode implements com.renreria.bamboopaperforsamsung.motion2.ActionListener {

    /**
     * Shared by all instances and created only in setModeManager, so formatDate can run only after
     * some controller has received a mode manager.
     */
    private static DateFormat dateFormat = null;
    /**
     * Set in setupGestures from the tear-away delays; each controller that builds its detector
     * overwrites them for every instance.
     */
    static Interpolator flipVelocityCurve;
    static float flipAcceleration;
    /**
     * Used by formatDate and also bound to dateFormat through setCalendar.
     */
    private static final Calendar calendar = Calendar.getInstance();
    /**
     * Ends as 1 | 4 | 16 = 21, the page-type bits; flagsType1 ends as 2 | 8 = 10, the cover-type
     * bits.
     */
    private static int flagsType2 = 0;
    private static int flagsType1 = 0;
    /**
     * Only FLIP_FORWARD_PAGE and FLIP_FORWARD_COVER go through registerFlag, so this ends as 3 and
     * isAllowed accepts only 0, 1, 2 and 3.
     */
    private static int allFlags = 0;
    /**
     * Filled by clearPendingStates; hasFlag reads it.
     */
    private static int activeFlags = 0;
    /**
     * Next power of two to hand out; the six constants below take 1, 2, 4, 8, 16 and 32.
     */
    private static int nextFlagBit = 1;

    // Flag bits are handed out in declaration order, so the counters above must be initialised first.
    public static final int FLIP_FORWARD_PAGE = markFlag(registerFlag(nextFlagBit()), 2);
    public static final int FLIP_FORWARD_COVER = markFlag(registerFlag(nextFlagBit()), 1);
    /**
     * Not registered, so isAllowed is false for this bit, for FLIP_BACK_COVER and for FLIP_CORNER;
     * computeFlags masks such a bit out while it is the current action's mask.
     */
    public static final int FLIP_BACK_PAGE = markFlag(nextFlagBit(), 2);
    public static final int FLIP_BACK_COVER = markFlag(nextFlagBit(), 1);
    public static final int FLIP_CORNER = markFlag(nextFlagBit(), 2);
    /**
     * Bit 32 is marked with neither type, so typeOfFlag returns -1 for it and clearFlag leaves the
     * flags unchanged.
     */
    public static final int FLAG_TAP = nextFlagBit();

    /**
     * Holds the last ModeResult given to onResult; refreshState sets it back to null.
     */
    private ModeResult flipAnimationListener;
    private ActionListener dismissListener;

    /**
     * The single running action; only setState writes it, and the get*State accessors narrow it by
     * runtime type, returning null for null or another type.
     */
    private BaseAction currentState;
    /**
     * Filled by createPageStates when getMaxFlags has kind 4; tryStartFlip scans it in insertion
     * order and the first match wins.
     */
    protected ArrayList forwardStates = new ArrayList();
    protected BasicGestureListener gestureRegions;
    private View.OnClickListener clickListener;
    private GestureGate touchHandler;
    /**
     * Guards setupGestures so the action lists are filled only once per controller.
     */
    private boolean initialized = false;

    /**
     * Created in setupGestures; while it is tracking, getPageState reports 8.
     */
    LongPressDetector longPressDetector;
    /**
     * Filled for kinds 8 and 2; tryStartTapFlip, tryStartCorner and the gate scan it in insertion
     * order, so earlier entries take priority.
     */
    protected ArrayList overlayStates = new ArrayList();
    /**
     * Null until the first addTapTarget, so every loop over it checks for null first.
     */
    private ArrayList tapTargets;

    public PageFlipController(EditorContext editorContext) {
        super(editorContext);
    }

    /**
     * The argument goes through TimeUtils.secondsToMillis before it is set on the shared calendar,
     * so callers pass seconds.
     */
    protected static String formatDate(long millis) {
        calendar.setTimeInMillis(TimeUtils.secondsToMillis(millis));
        return getDateFormat().format(calendar.getTime());
    }

    /**
     * The id is looked up in the page container first, then in the whole activity; if neither has
     * it, no listener is set.
     */
    private void setClickListenerById(int id, View.OnClickListener listener) {
        View v = getPageContainer().findViewById(id);
        if (v == null) {
            v = getActivity().findViewById(id);
        }
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * Returns the current bit and doubles the counter: successive calls yield 1, 2, 4, 8 and so
     * on.
     */
    protected static int nextFlagBit() {
        int bit = nextFlagBit;
        nextFlagBit = bit * 2;
        return bit;
    }

    private static DateFormat getDateFormat() {
        return dateFormat;
    }

    private void clearFlipListener() {
        this.flipAnimationListener = null;
    }

    /**
     * type == 1 records the bit as type 1; any other value records it as type 2.
     */
    protected static int markFlag(int flag, int type) {
        if (type == 1) {
            flagsType1 |= flag;
        } else {
            flagsType2 |= flag;
        }
        // Returning the flag lets one constant initialiser wrap registerFlag and nextFlagBit.
        return flag;
    }

    /**
     * Drops the bits of the opposite type and keeps bits of neither type. Example: clearFlag(7, 2)
     * removes type-1 bits 10, giving 5. A type other than 1 or 2 returns flags unchanged.
     */
    protected static int clearFlag(int flags, int type) {
        if (type == 1) {
            flags = maskOut(flags, flagsType2);
        } else if (type == 2) {
            flags = maskOut(flags, flagsType1);
        }
        return flags;
    }

    /**
     * Equals flags & ~mask, for example maskOut(7, 2) = 5.
     */
    protected static int maskOut(int flags, int mask) {
        return ~(~flags | mask);
    }

    /**
     * Bits added here make hasFlag true, and computeFlags returns 0 while the current action's
     * mask is among them.
     */
    protected static void addActiveFlags(int flags) {
        activeFlags |= flags;
    }

    /**
     * True when every bit of mask is set in flags, so mask == 0 always passes.
     */
    protected static boolean hasAllFlags(int mask, int flags) {
        return (mask & flags) == mask;
    }

    /**
     * Type 1 is tested first, so a value with bits of both types reports 1 (typeOfFlag(3) is 1);
     * typeOfFlag(4) is 2, and FLAG_TAP gives -1.
     */
    protected static int typeOfFlag(int flag) {
        return (flagsType1 & flag) != 0 ? 1 : (flagsType2 & flag) != 0 ? 2 : -1;
    }

    protected static int registerFlag(int flag) {
        allFlags |= flag;
        return flag;
    }

    protected PageBitmapCache getDocumentHolder() {
        return getActivity().getPageCache();
    }

    /**
     * Each target's view gets the one shared PageClickListener; onEnter calls this and onLeave
     * undoes it through unbindTapTargets.
     */
    protected void bindTapTargets() {
        if (this.tapTargets != null) {
            Iterator it = this.tapTargets.iterator();
            while (it.hasNext()) {
                ViewAction viewAction = (ViewAction) it.next();
                setClickListenerById(viewAction.getId(), getTapListener());
            }
        }
    }

    protected void unbindTapTargets() {
        if (this.tapTargets != null) {
            Iterator it = this.tapTargets.iterator();
            while (it.hasNext()) {
                setClickListenerById(((ViewAction) it.next()).getId(), null);
            }
        }
    }

    protected void onPageStart() {
    }

    /**
     * nextPage and previousPage pass the neighbouring index to goToPage without checking it;
     * hasNext and hasPrevious tell whether that page exists.
     */
    protected void nextPage() {
        goToPage(getCurrentPage() + 1);
    }

    protected void previousPage() {
        goToPage(getCurrentPage() - 1);
    }

    protected boolean isFirstPage() {
        return getCurrentPage() == 0;
    }

    /**
     * The limit is Integer.MAX_VALUE - 1; when this is false at the last page, computeFlags offers
     * FLIP_BACK_PAGE instead of FLIP_CORNER.
     */
    protected boolean canAddPage() {
        return getPageCount() < 2147483646;
    }

    protected boolean hasMultiplePages() {
        return getPageCount() > 1;
    }

    protected boolean isLastPage() {
        return getCurrentPage() == getLastIndex();
    }

    protected int getLastIndex() {
        return getPageCount() - 1;
    }

    public int getPageCount() {
        return getBook().getPageCount();
    }

    protected Page getCurrentPageModel() {
        return getBook().getPage(getCurrentPage());
    }

    /**
     * Inserts the new page right after the current one without moving to it; the page and the book
     * get the same seconds timestamp, analytics gets the new page count, and a PageSaveTask
     * submitted to the activity stores the page.
     */
    protected void addNewPage() {
        long nowSeconds = TimeUtils.nowSeconds();
        Page page = new Page();
        page.setLastModifiedDate(nowSeconds);
        getBook().insertPage(page, getCurrentPage() + 1);
        getBook().setLastModifiedDate(nowSeconds);
        Analytics.logPageEvent(getBook().getPageCount());
        getActivity().submitTask(new PageSaveTask(this, page, getActivity()));
    }

    /**
     * Left and right come from the page margins, top from the base offset and bottom from the page
     * offset; createRegions derives every touch band from this rectangle.
     */
    protected Rect getPageRect() {
        return new Rect(PageMetrics.getLeftMargin(), PageOffsetHelper.getBaseOffset(), PageMetrics.getRightMargin(), PageOffsetHelper.getPageOffset());
    }

    protected void createRegions() {
        Rect pageRect = getPageRect();
        RectangularRegion region = this.gestureRegions.new RectangularRegion();
        region.top = pageRect.top;
        // The top band covers the top 35% of the height: for top 100 and height 1000 it spans 100
        // to 450, with the product truncated to int.
        region.bottom = region.top + ((int) (pageRect.height() * 0.35f));
        region.left = pageRect.left;
        region.right = pageRect.right;
        RectangularRegion region2 = this.gestureRegions.new RectangularRegion();
        // The bottom band covers the bottom 35%: with bottom 1100 and height 1000 it spans 750 to
        // 1100.
        region2.top = pageRect.bottom - ((int) (pageRect.height() * 0.35f));
        region2.bottom = pageRect.bottom;
        region2.left = pageRect.left;
        region2.right = pageRect.right;
        // Java evaluates arguments left to right, so region2 is added first; its returned id goes
        // to page (type-2) actions and the top band's id to cover (type-1) actions.
        applyFlipTargets(this.gestureRegions.addRegion(region2), this.gestureRegions.addRegion(region));
        // Each band is also added as a drag region paired with a release region: the bottom one
        // with a YBoundaryRegion at bottom minus 20% of the height (900 in the example, with
        // false), the top one with a YRangeRegion from the page top and 20% of the height (100 and
        // 200).
        applyAllTargets(this.gestureRegions.addDragRegion(region2), this.gestureRegions.addReleaseRegion(new YBoundaryRegion(this.gestureRegions, pageRect.bottom - ((int) (pageRect.height() * 0.2f)), false)), this.gestureRegions.addDragRegion(region), this.gestureRegions.addReleaseRegion(new YRangeRegion(this.gestureRegions, pageRect.top, (int) (pageRect.height() * 0.2f))));
    }

    /**
     * Collects the mask of each ActionMarker in overlayStates into activeFlags, so computeFlags
     * returns 0 while such a mask is the current action's.
     */
    protected void clearPendingStates() {
        Iterator it = this.overlayStates.iterator();
        while (it.hasNext()) {
            BaseAction baseAction = (BaseAction) it.next();
            if (baseAction instanceof ActionMarker) {
                addActiveFlags(baseAction.mask);
            }
        }
    }

    @Override
    public void onActionFinished() {
        attachGesturesExcept(this.gestureRegions);
        BaseAction state = getCurrentState();
        if (state != null && (state instanceof Tickable)) {
            ((Tickable) state).tick();
            // tick may set a new state; clearing only when the ticked action is still current
            // keeps any successor that tick started.
            if (getCurrentState() == state) {
                setState(null);
            }
        }
    }

    /**
     * The container is the overlay flipper's child whose id is the host's view id.
     */
    protected ViewGroup getPageContainer() {
        return (ViewGroup) getActivity().getOverlayFlipper().findViewById(getHost().getViewId());
    }

    public void hidePages() {
        // INVISIBLE, so the container keeps its layout space.
        getPageContainer().setVisibility(View.INVISIBLE);
    }

    public void showPages() {
        getPageContainer().setVisibility(View.VISIBLE);
    }

    protected void showCurrentPage() {
        ViewFlipper overlayFlipper = getActivity().getOverlayFlipper();
        // The flipper needs a child index, so the container is found by id first and then
        // converted with indexOfChild.
        overlayFlipper.setDisplayedChild(overlayFlipper.indexOfChild(overlayFlipper.findViewById(getHost().getViewId())));
    }

    /**
     * Checks in order: a tracked long press gives 8, a TimedAction with flag 4 gives 4, any other
     * current state gives 2, and no state gives 0.
     */
    protected int getPageState() {
        if (this.longPressDetector.isTracking()) {
            return 8;
        }
        BaseAction state = getCurrentState();
        TimedAction timedAction = state instanceof TimedAction ? (TimedAction) state : null;
        if (timedAction != null) {
            return timedAction.hasFlag(4) ? 4 : 2;
        }
        return state != null ? 2 : 0;
    }

    protected void updateFlags() {
        onLayoutChanged(computeFlags(), getOverlayVisibility());
    }

    protected boolean isCurrentPageBlank() {
        return getCurrentPageModel().getUri() == null;
    }

    /**
     * Maps the page state to the gesture kinds for onLayoutChanged: 2 stays 2, 4 becomes 0, 8
     * stays 8, and idle (0) becomes 30, the same value as the default getMaxFlags.
     */
    protected int getOverlayVisibility() {
        int pageState = getPageState();
        if (pageState != 2) {
            if (pageState != 4) {
                return pageState != 8 ? 30 : 8;
            }
            return 0;
        }
        return 2;
    }

    /**
     * Passes the current point first and the start point second, in the same order as
     * tryStartFlip.
     */
    protected int classifyGesture(TapHoldGesture tapHoldGesture) {
        return GeometryUtil.sideOfAngle(tapHoldGesture.getCurrentX(), tapHoldGesture.getCurrentY(), tapHoldGesture.getStartX(), tapHoldGesture.getStartY());
    }

    @Override
    public void onResultCode(int i) {
    }

    /**
     * Every overlayStates entry must be a MaskedAction or the cast throws.
     */
    protected void applyFlipTargets(int bottom, int top) {
        Iterator it = this.overlayStates.iterator();
        while (it.hasNext()) {
            MaskedAction maskedAction = (MaskedAction) it.next();
            // A zero mask passes this first test and takes the top id; a mask that mixes both
            // types, or has bits of neither type, fails both tests and keeps its id.
            if (hasAllFlags(maskedAction.mask, flagsType1)) {
                maskedAction.pointerId = top;
            } else if (hasAllFlags(maskedAction.mask, flagsType2)) {
                maskedAction.pointerId = bottom;
            }
        }
    }

    /**
     * Type-2 (page) actions receive the first pair (bottom band) and
     * type-1 (cover) actions receive the second pair (top band). Every forwardStates entry must be
     * a GestureRegion.
     */
    protected void applyAllTargets(int bottomPointer, int bottomRegion, int topPointer, int topRegion) {
        Iterator it = this.forwardStates.iterator();
        while (it.hasNext()) {
            GestureRegion gestureRegion = (GestureRegion) it.next();
            if (hasAllFlags(gestureRegion.mask, flagsType1)) {
                gestureRegion.pointerId = topPointer;
                gestureRegion.primaryId = topRegion;
            } else if (hasAllFlags(gestureRegion.mask, flagsType2)) {
                gestureRegion.pointerId = bottomPointer;
                gestureRegion.primaryId = bottomRegion;
            }
        }
    }

    /**
     * Each change re-runs onLayoutChanged through updateFlags; passing null returns the controller
     * to idle.
     */
    protected void setState(BaseAction baseAction) {
        this.currentState = baseAction;
        updateFlags();
    }

    protected void addTapTarget(ViewAction viewAction) {
        if (this.tapTargets == null) {
            this.tapTargets = new ArrayList();
        }
        this.tapTargets.add(viewAction);
    }

    protected void startPageDrag(MaskedAction maskedAction) {
        setState(maskedAction);
        // getDragState is non-null exactly when the argument is a non-null MaskedAction, so this
        // tests the argument's type.
        if (getDragState() != null) {
            releaseGestures(new GestureListener[]{this.gestureRegions});
        }
    }

    @Override
    public void setModeManager(ModeManager modeManager) {
        super.setModeManager(modeManager);
        // One-time setup runs on the first non-null mode manager; whichever instance gets here
        // first builds the shared MEDIUM-style date format for the resources' locale.
        if (modeManager != null && !this.initialized) {
            if (dateFormat == null) {
                dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, getResources().getConfiguration().locale);
                dateFormat.setCalendar(calendar);
            }
            setupGestures();
            this.initialized = true;
        }
    }

    @Override
    public void onResult(ModeResult modeResult) {
        this.flipAnimationListener = modeResult;
    }

    @Override
    public void restoreState(HashMap hashMap) {
    }

    /**
     * regionIndexAt returns -1 when no region contains the point.
     */
    protected boolean hitTestPoint(float x, float y) {
        return this.gestureRegions.regionIndexAt(x, y) != -1;
    }

    /**
     * Declines while a forward action runs; otherwise the side of the angle between the current
     * and start points is matched with the pointer id against forwardStates in order, and the
     * first match becomes the state before its onTrigger runs.
     */
    protected boolean tryStartFlip(TapHoldGesture tapHoldGesture, int pointerId) {
        if (getForwardState() != null) {
            return false;
        }
        int sideOfAngle = GeometryUtil.sideOfAngle(tapHoldGesture.getCurrentX(), tapHoldGesture.getCurrentY(), tapHoldGesture.getStartX(), tapHoldGesture.getStartY());
        Iterator it = this.forwardStates.iterator();
        while (true) {
            if (!it.hasNext()) {
                return false;
            }
            GestureRegion gestureRegion = (GestureRegion) it.next();
            if (gestureRegion.matches(pointerId, sideOfAngle)) {
                setState(gestureRegion);
                gestureRegion.onTrigger(tapHoldGesture);
                return true;
            }
        }
    }

    @Override
    public void resume() {
    }

    protected GestureRegion getForwardState() {
        if (this.currentState == null || !(this.currentState instanceof GestureRegion)) {
            return null;
        }
        return (GestureRegion) this.currentState;
    }

    protected MaskedAction getDragState() {
        if (this.currentState == null || !(this.currentState instanceof MaskedAction)) {
            return null;
        }
        return (MaskedAction) this.currentState;
    }

    protected ViewAction getTapState() {
        if (this.currentState == null || !(this.currentState instanceof ViewAction)) {
            return null;
        }
        return (ViewAction) this.currentState;
    }

    protected BaseAction getCurrentState() {
        return this.currentState;
    }

    /**
     * Prefers the drag state and falls back to the forward state only when currentState is not a
     * MaskedAction.
     */
    protected TimedAction getActiveState() {
        MaskedAction dragState = getDragState();
        return dragState != null ? dragState : getForwardState();
    }

    protected int getCurrentFlag() {
        BaseAction state = getCurrentState();
        return state != null ? state.mask : 0;
    }

    protected boolean hasCurrentFlag() {
        return getCurrentFlag() != 0;
    }

    protected float getTargetWidth() {
        return PageMetrics.getRightMargin() * 0.8f;
    }

    protected float getTargetHeight() {
        return PageMetrics.getPageTopOffset() * 0.9f;
    }

    protected boolean canFlip() {
        return true;
    }

    /**
     * One lazily created listener serves every tap target; it finds the target again by view id
     * through findTapTarget.
     */
    protected View.OnClickListener getTapListener() {
        if (this.clickListener == null) {
            this.clickListener = new PageClickListener(this);
        }
        return this.clickListener;
    }

    /**
     * Created lazily and attached by handleTap to the current tap action.
     */
    protected ActionListener getDismissListener() {
        if (this.dismissListener == null) {
            this.dismissListener = new PageDismissListener(this);
        }
        return this.dismissListener;
    }

    /**
     * Returns the first target with the id, or null when none matches or no target was ever added.
     */
    protected ViewAction findTapTarget(int id) {
        if (this.tapTargets != null) {
            Iterator it = this.tapTargets.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ViewAction viewAction = (ViewAction) it.next();
                if (viewAction.getId() == id) {
                    return viewAction;
                }
            }
        }
        return null;
    }

    /**
     * flags is the flip mask from computeFlags and gestureKinds the kinds from
     * getOverlayVisibility. Tap targets receive only the mask.
     */
    public void onLayoutChanged(int flags, int gestureKinds) {
        Iterator it = this.overlayStates.iterator();
        while (it.hasNext()) {
            ((MaskedAction) it.next()).updateEnabled(flags, gestureKinds);
        }
        // forwardStates entries are cast to MaskedAction here and to GestureRegion in
        // applyAllTargets, so each must be both.
        Iterator it2 = this.forwardStates.iterator();
        while (it2.hasNext()) {
            ((MaskedAction) it2.next()).updateEnabled(flags, gestureKinds);
        }
        if (this.tapTargets != null) {
            Iterator it3 = this.tapTargets.iterator();
            while (it3.hasNext()) {
                ((ViewAction) it3.next()).updateByMask(flags);
            }
        }
    }

    /**
     * The previous tap action's dismiss listener is removed first so that only the current tap
     * action reports to it; setState already refreshes the flags, and the final updateFlags runs
     * once the listener is attached.
     */
    protected void handleTap(ViewAction viewAction) {
        if (getTapState() != null) {
            getTapState().setListener(null);
        }
        setState(viewAction);
        if (getTapState() != null) {
            getTapState().setListener(getDismissListener());
        }
        updateFlags();
    }

    /**
     * Ends the running forward action with the gesture; currentState itself is left unchanged
     * here.
     */
    protected boolean tryContinueFlip(TapHoldGesture tapHoldGesture, int pointerId) {
        if (getForwardState() == null) {
            return false;
        }
        getForwardState().onEnd(tapHoldGesture);
        return true;
    }

    /**
     * The forward action is updated while the gesture still matches the pointer id and cancelled
     * otherwise; in both cases the gesture counts as handled.
     */
    protected boolean handleStateGesture(TapHoldGesture tapHoldGesture, int pointerId) {
        if (getForwardState() == null) {
            return false;
        }
        if (getForwardState().matchesGesture(tapHoldGesture, pointerId)) {
            getForwardState().onUpdate(tapHoldGesture);
        } else {
            getForwardState().onCancel(tapHoldGesture);
        }
        return true;
    }

    public int increment(int i) {
        return i + 1;
    }

    @Override
    public void pause() {
    }

    /**
     * Registers this controller as the book surface's flip animation listener, then refreshes the
     * flags before binding tap targets, so their enabled state is current by the time they become
     * clickable.
     */
    @Override
    public void onEnter(String str) {
        super.onEnter(str);
        getBookSurface().setFlipAnimationListener(this);
        updateFlags();
        bindTapTargets();
    }

    /**
     * Triggers the first overlay action that matches the pointer id for kind 2; unlike
     * tryStartFlip, onTrigger runs before setState, so the action starts while the previous state
     * is still current.
     */
    protected boolean tryStartTapFlip(TapHoldGesture tapHoldGesture, int pointerId) {
        Iterator it = this.overlayStates.iterator();
        while (true) {
            if (!it.hasNext()) {
                return false;
            }
            MaskedAction maskedAction = (MaskedAction) it.next();
            if (maskedAction.matches(pointerId, 2)) {
                maskedAction.onTrigger(tapHoldGesture);
                setState(maskedAction);
                return true;
            }
        }
    }

    /**
     * Only the book's index changes here; the page cache is asked to load and reports back through
     * its listener.
     */
    protected void goToPage(int page) {
        getBook().setCurrentPageIndex(page);
        getActivity().getPageCache().requestLoad();
    }

    /**
     * Same scan as tryStartTapFlip, but for kind 16.
     */
    protected boolean tryStartCorner(TapHoldGesture tapHoldGesture, int pointerId) {
        Iterator it = this.overlayStates.iterator();
        while (true) {
            if (!it.hasNext()) {
                return false;
            }
            MaskedAction maskedAction = (MaskedAction) it.next();
            if (maskedAction.matches(pointerId, 16)) {
                maskedAction.onTrigger(tapHoldGesture);
                setState(maskedAction);
                return true;
            }
        }
    }

    @Override
    public void onActionStep(int i) {
    }

    @Override
    public HashMap saveState() {
        return null;
    }

    /**
     * The flags are refreshed before the detector starts, so the gate and the regions see current
     * enabled states; the gate is the PageTurnGestureHandler built in setupGestures.
     */
    protected boolean dispatchGesture(TapHoldGesture tapHoldGesture, int pointerId) {
        updateFlags();
        return this.longPressDetector.start(this.touchHandler, tapHoldGesture, this.gestureRegions);
    }

    /**
     * Returns false when no long press is tracked; otherwise it resets the detector and refreshes
     * the flags, so getPageState no longer reports 8.
     */
    protected boolean tryFinishFlip(TapHoldGesture tapHoldGesture, int pointerId) {
        if (!this.longPressDetector.isTracking()) {
            return false;
        }
        this.longPressDetector.reset();
        updateFlags();
        return true;
    }

    /**
     * A zero mask is never active, so an idle controller always gets the full computation in
     * computeFlags.
     */
    protected boolean hasFlag(int mask) {
        return mask != 0 && (activeFlags & mask) == mask;
    }

    /**
     * Undoes what onEnter attached: the flip listener and the tap bindings. Any long press
     * still being tracked is reset.
     */
    @Override
    public void onLeave() {
        super.onLeave();
        getBookSurface().setFlipAnimationListener(null);
        unbindTapTargets();
        if (this.longPressDetector.isTracking()) {
            this.longPressDetector.reset();
        }
    }

    /**
     * Ignores its arguments and reports only whether the long-press detector is tracking.
     */
    protected boolean isFlipping(TapHoldGesture tapHoldGesture, int pointerId) {
        return this.longPressDetector.isTracking();
    }

    protected boolean isAllowed(int flag) {
        return hasAllFlags(flag, allFlags);
    }

    protected void setupGestures() {
        this.gestureRegions = new BasicGestureListener(this);
        registerGesture(TapHoldGesture.class, this.gestureRegions);
        // Built only once; flipVelocityCurve and flipAcceleration are static and shared.
        if (this.longPressDetector == null) {
            Line line = new Line();
            float startThreshold = TearAwayConfig.tearAwayFactors[0] * 1000.0f;
            float endThreshold = TearAwayConfig.tearAwayFactors[1] * 1000.0f;
            // A line through x 0 and x 5000 between the two tear-away factors scaled by 1000;
            // clamping bounds its values by those two thresholds.
            Line.fromPoints(new MutablePoint(0.0f, startThreshold), new MutablePoint(5000.0f, endThreshold), line);
            this.longPressDetector = new LongPressDetector(this, ClampedFunction.clamp(line, endThreshold, startThreshold));
            Line line2 = new Line();
            float startDelay = TearAwayConfig.tearAwayDelays[0];
            float endDelay = TearAwayConfig.tearAwayDelays[1];
            Line.fromPoints(new MutablePoint(0.0f, startDelay), new MutablePoint(5000.0f, endDelay), line2);
            flipVelocityCurve = ClampedFunction.clamp(line2, startDelay, endDelay);
            // (endDelay - startDelay) / 5 is the line's slope times 1000, that is, the delay
            // change per 1000 units of the 5000 span.
            flipAcceleration = (endDelay - startDelay) / 5.0f;
        }
        this.touchHandler = new PageTurnGestureHandler(this);
        // Order matters: the states must exist before createRegions assigns region ids to them,
        // and clearPendingStates reads the filled overlayStates.
        createPageStates();
        createRegions();
        clearPendingStates();
        // A page cache listener that is already set is kept.
        if (getActivity().getPageCache().getListener() == null) {
            getActivity().getPageCache().setListener(new PageUriCallback(this));
        }
    }

    /**
     * The default is 31, every flip bit without FLAG_TAP; a subclass that narrows it changes which
     * actions createPageStates builds.
     */
    protected int getAllFlags() {
        return FLIP_FORWARD_PAGE | FLIP_FORWARD_COVER | FLIP_BACK_COVER | FLIP_BACK_PAGE | FLIP_CORNER;
    }

    /**
     * Example with bit 1 not in activeFlags: three pages at index 1 with no state give
     * FLIP_FORWARD_PAGE | FLIP_FORWARD_COVER = 3, and during a FLIP_FORWARD_PAGE action
     * clearFlag(3, 2) leaves 1.
     */
    protected int computeFlags() {
        int flags = 0;
        int currentFlag = getCurrentFlag();
        if (!hasFlag(currentFlag)) {
            if (hasNext()) {
                flags = 0 | FLIP_FORWARD_PAGE;
            } else if (isLastPage()) {
                // At the last page, a blank page or a full book offers the back-page flip, and
                // otherwise the corner flip.
                flags = (isCurrentPageBlank() || !canAddPage()) ? flags | FLIP_BACK_PAGE : flags | FLIP_CORNER;
            }
            if (hasPrevious()) {
                flags |= FLIP_FORWARD_COVER;
            } else if (isFirstPage()) {
                flags |= FLIP_BACK_COVER;
            }
            // Example with bit 4 not in activeFlags: a single blank page gives 4 | 8 = 12; during
            // a FLIP_BACK_PAGE action isAllowed(4) is false, so 4 is masked out, and clearFlag(8,
            // 2) drops the type-1 bit 8, giving 0.
            if (currentFlag != 0) {
                if (!isAllowed(currentFlag)) {
                    flags = maskOut(flags, currentFlag);
                }
                // Keeps only bits of the current flag's type, plus bits of neither type.
                flags = clearFlag(flags, typeOfFlag(currentFlag));
            }
        }
        return flags;
    }

    /**
     * 30 = 2 | 4 | 8 | 16, the gesture kinds createPageStates builds actions for.
     */
    protected int getMaxFlags() {
        return 30;
    }

    /**
     * Kind 4 fills forwardStates, and kinds 8 and 2 fill overlayStates; with the defaults 31 and
     * 30 the forward list holds five actions (cover, page, corner, back page, back cover) and the
     * overlay list holds seven.
     */
    protected void createPageStates() {
        int flipFlags = getAllFlags();
        int maxFlags = getMaxFlags();
        if (hasAllFlags(4, maxFlags)) {
            if (hasAllFlags(FLIP_FORWARD_COVER, flipFlags)) {
                this.forwardStates.add(new ViewTouchAction(this, FLIP_FORWARD_COVER, 1));
            }
            if (hasAllFlags(FLIP_FORWARD_PAGE, flipFlags)) {
                this.forwardStates.add(new ViewTouchAction(this, FLIP_FORWARD_PAGE, 2));
            }
            if (hasAllFlags(FLIP_CORNER, flipFlags)) {
                this.forwardStates.add(new PageCountFlipAction(this, FLIP_CORNER, 2));
            }
            // Under kind 4, the back-page and back-cover slots are always filled: a state action
            // when the bit is in getAllFlags, and a swipe action otherwise.
            if (hasAllFlags(FLIP_BACK_PAGE, flipFlags)) {
                this.forwardStates.add(new PageStateAction(this, FLIP_BACK_PAGE, 2, "BACK_PAGE_STATE"));
            } else {
                this.forwardStates.add(new SwipeAction(this, FLIP_BACK_PAGE, 2));
            }
            if (hasAllFlags(FLIP_BACK_COVER, flipFlags)) {
                this.forwardStates.add(new PageStateAction(this, FLIP_BACK_COVER, 1, "COVER_PAGE_STATE"));
            } else {
                this.forwardStates.add(new SwipeAction(this, FLIP_BACK_COVER, 1));
            }
        }
        if (hasAllFlags(8, maxFlags)) {
            if (hasAllFlags(FLIP_FORWARD_PAGE, flipFlags)) {
                this.overlayStates.add(new ForwardFlipAction(this, FLIP_FORWARD_PAGE, 8));
            }
            if (hasAllFlags(FLIP_FORWARD_COVER, flipFlags)) {
                this.overlayStates.add(new BackwardFlipAction(this, FLIP_FORWARD_COVER, 8));
            }
        }
        if (hasAllFlags(2, maxFlags)) {
            if (hasAllFlags(FLIP_FORWARD_PAGE, flipFlags)) {
                ForwardDragAction forwardDragAction = new ForwardDragAction(this, FLIP_FORWARD_PAGE);
                // Bit 16 joins the action's activeFlags only when getMaxFlags has it.
                if (hasAllFlags(16, maxFlags)) {
                    forwardDragAction.activeFlags = 16 | forwardDragAction.activeFlags;
                }
                this.overlayStates.add(forwardDragAction);
            }
            if (hasAllFlags(FLIP_FORWARD_COVER, flipFlags)) {
                MaskedAction backwardDragAction = new BackwardDragAction(this, FLIP_FORWARD_COVER);
                if (hasAllFlags(16, maxFlags)) {
                    backwardDragAction.activeFlags = 16 | backwardDragAction.activeFlags;
                }
                this.overlayStates.add(backwardDragAction);
            }
            if (hasAllFlags(FLIP_CORNER, flipFlags)) {
                this.overlayStates.add(new PageCountDragAction(this, FLIP_CORNER));
            }
            if (hasAllFlags(FLIP_BACK_COVER, flipFlags)) {
                CoverPageFlipState coverPageFlipState = new CoverPageFlipState(this, FLIP_BACK_COVER, "COVER_PAGE_STATE");
                if (hasAllFlags(8, maxFlags)) {
                    coverPageFlipState.activeFlags = 8 | coverPageFlipState.activeFlags;
                }
                if (hasAllFlags(16, maxFlags)) {
                    coverPageFlipState.activeFlags = 16 | coverPageFlipState.activeFlags;
                }
                this.overlayStates.add(coverPageFlipState);
            } else {
                this.overlayStates.add(new CoverPageDragState(this, FLIP_BACK_COVER));
            }
            if (hasAllFlags(FLIP_BACK_PAGE, flipFlags)) {
                BackPageFlipState backPageFlipState = new BackPageFlipState(this, FLIP_BACK_PAGE, "BACK_PAGE_STATE");
                if (hasAllFlags(8, maxFlags)) {
                    backPageFlipState.activeFlags = 8 | backPageFlipState.activeFlags;
                }
                if (hasAllFlags(16, maxFlags)) {
                    backPageFlipState.activeFlags = 16 | backPageFlipState.activeFlags;
                }
                this.overlayStates.add(backPageFlipState);
                // The early return makes BackPageDragState the alternative only when
                // FLIP_BACK_PAGE is absent from getAllFlags.
                return;
            }
            this.overlayStates.add(new BackPageDragState(this, FLIP_BACK_PAGE));
        }
    }

    protected boolean hasPrevious() {
        return getCurrentPage() > 0;
    }

    protected boolean hasNext() {
        return getCurrentPage() < getLastIndex();
    }

    public int getCurrentPage() {
        return getBook().getCurrentPageIndex();
    }

    protected abstract PageInfo getBackSurface();

    protected abstract PageInfo getFrontSurface();

    /**
     * Forces a measure and layout with EXACTLY specs at the layout params' width and height, so
     * those must be pixel sizes; the container is laid out at the origin and drawn into a new
     * ARGB_8888 bitmap, and a zero measured size makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public Bitmap captureBitmap() {
        View pageContainer = getPageContainer();
        pageContainer.measure(View.MeasureSpec.makeMeasureSpec(pageContainer.getLayoutParams().width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(pageContainer.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        pageContainer.layout(0, 0, pageContainer.getMeasuredWidth(), pageContainer.getMeasuredHeight());
        Bitmap createBitmap = Bitmap.createBitmap(pageContainer.getMeasuredWidth(), pageContainer.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        pageContainer.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    protected BookSurface getBookSurface() {
        return getActivity().getBookSurface();
    }

    protected Book getBook() {
        return getActivity().getBook();
    }

    /**
     * The page delete animation has ended; the running action is finished like any other.
     */
    @Override
    public void onPageDeleted() {
        onActionFinished();
    }

    /**
     * Drops the result stored by onResult.
     */
    void refreshState() {
        clearFlipListener();
    }

    public void hideControls() {
    }

    public void showControls() {
    }
}
