/*
 * Feeds hand-built MotionEvents to a GestureDispatcher and records what reaches the listeners. The
 * dispatcher carries a multi-touch detector, a tap-hold gesture, a scale gesture and a transform
 * detector. The bands listener maps y positions onto two bands and two release boundaries, and it
 * logs each hook as an event name plus a region index. A clock kept in the test stamps each event
 * and advances only when the main looper is idled. Because of this, timers the gestures schedule
 * fire exactly when the test lets time pass. The last test routes touches through a launched
 * activity's window to compare the listeners each mode attaches.
 */
package com.renreria.bamboopaperforsamsung.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;

import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MotionEvents through the real GestureDispatcher and gestures, as the activity registers them,
 * to the listeners the modes attach.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureRoutingTest {
    private GestureDispatcher dispatcher;
    private TapHoldGesture tapHold;
    private ScaleGesture scale;
    private TransformDetector transform;
    /**
     * Band hooks log here as "event region", and the tests compare the whole list against an
     * expected one.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Down time of the current touch. It is set when an ACTION_DOWN is built and kept for the rest
     * of that touch.
     */
    private long downTime;
    /**
     * Event timestamp, moved only by idle so it stays in step with the main looper's clock.
     */
    private long time;
    /**
     * Tool type stamped on every pointer. One test switches it to the stylus.
     */
    private int toolType = MotionEvent.TOOL_TYPE_FINGER;
    /**
     * Id of the first pointer in each event. Raising it gives a touch a different pointer id from
     * the previous one.
     */
    private int firstId = 0;

    /** Bottom band (region 0) and top band (region 1) of a 470 px page, like the flip bands. */
    private final RegionFilterListener bands = new RegionFilterListener() {
        // Every hook returns true, so each event is reported as handled.
        private boolean record(String event, int region) {
            calls.add(event + " " + region);
            return true;
        }

        @Override protected boolean onTapRegion(TapHoldGesture g, int region) { return record("tap", region); }
        @Override protected boolean onHoldRegion(TapHoldGesture g, int region) { return record("hold", region); }
        @Override protected boolean onHoldEndRegion(TapHoldGesture g, int region) { return record("holdEnd", region); }
        @Override protected boolean onHoldMoveRegion(TapHoldGesture g, int region) { return record("holdMove", region); }
        @Override protected boolean onDoubleTapRegion(TapHoldGesture g, int region) { return record("doubleTap", region); }
        @Override protected boolean onDragStartRegion(TapHoldGesture g, int region) { return record("dragStart", region); }
        @Override protected boolean onDragMoveRegion(TapHoldGesture g, int region) { return record("dragMove", region); }
        @Override protected boolean onReleaseRegion(TapHoldGesture g, int region) { return record("release", region); }
        @Override public void onCancel() { }
    };

    @Before
    public void setUp() {
        dispatcher = new GestureDispatcher(RuntimeEnvironment.getApplication());
        // The numbers given to the gestures are their ids, and notifyGesture later refers to a
        // gesture by such an id.
        tapHold = new TapHoldGesture(3);
        dispatcher.addGesture(new MultiTouchDetector(0));
        dispatcher.addGesture(tapHold);
        scale = new ScaleGesture(4);
        transform = new TransformDetector(5);
        // The scale gesture is built with id 4, which the pinch test passes to notifyGesture.
        dispatcher.addGesture(scale);
        dispatcher.addGesture(transform);

        // The bottom band covers y 320 to 470 and the top band y 0 to 150. Added in this order,
        // they log as regions 0 and 1.
        YRangeRegion bottom = new YRangeRegion(bands, 320, 470);
        YRangeRegion top = new YRangeRegion(bands, 0, 150);
        bands.addRegion(bottom);
        bands.addRegion(top);
        // The same bands count for drags, so a drag's logged region follows the band the finger is
        // currently in.
        bands.addDragRegion(bottom);
        bands.addDragRegion(top);
        // Release boundaries at y 400 and y 70. The drag released at y 60 below logs release 1.
        bands.addReleaseRegion(new YBoundaryRegion(bands, 400, false));
        bands.addReleaseRegion(new YBoundaryRegion(bands, 70, true));
        // The test clock starts at the looper's current uptime.
        time = SystemClock.uptimeMillis();
    }

    private void idle(long millis) {
        // Runs every task due on the main looper within the span, including gesture timers, and
        // moves the test clock by the same amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        time += millis;
    }

    /** Sends one event, then lets 10 ms pass. */
    private void send(int action, float... xy) {
        MotionEvent e = event(action, xy);
        dispatcher.handleTouch(e);
        e.recycle();
        // Each send advances 10 ms, so two sends put 20 ms between a down and whatever comes
        // after.
        idle(10);
    }

    /** xy holds x, y for pointer ids firstId, firstId + 1, ... in order. */
    private MotionEvent event(int action, float... xy) {
        // Two floats per pointer, so an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids are consecutive from firstId, in the order of the xy pairs.
            props[i].id = firstId + i;
            props[i].toolType = toolType;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // Only ACTION_DOWN starts a new down time, and every later event of the touch reuses it.
        if (action == MotionEvent.ACTION_DOWN) downTime = time;
        // This obtain overload takes per-pointer properties, so each pointer carries its own id
        // and tool type.
        return MotionEvent.obtain(downTime, time, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    private static int second(int action) {
        // Puts pointer index 1 into the action's pointer-index bits, marking the event as the
        // second finger's.
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void tapHoldAndDragReachTheBandHooksWithTheirRegion() {
        // The bands listener receives events only once it is added to the tap-hold gesture.
        tapHold.addListener(bands);

        // A single tap in the bottom band, confirmed once the double-tap window has passed.
        send(MotionEvent.ACTION_DOWN, 160, 420);
        send(MotionEvent.ACTION_UP, 160, 420);
        // With 20 ms already passed from the two sends, 250 ms more lets the single tap be
        // confirmed and logged.
        idle(250);
        assertEquals(Arrays.asList("tap 0"), calls);

        // A hold in the top band, then its release.
        calls.clear();
        send(MotionEvent.ACTION_DOWN, 160, 100);
        // Holding the finger down for 300 ms makes it a hold, which is logged before the up adds
        // holdEnd.
        idle(300);
        send(MotionEvent.ACTION_UP, 160, 100);
        assertEquals(Arrays.asList("hold 1", "holdEnd 1"), calls);

        // A drag from the bottom band to the top, released in the top edge zone.
        calls.clear();
        // A pause after the hold so the next down starts a separate touch.
        idle(250);
        send(MotionEvent.ACTION_DOWN, 160, 420);
        // A 30 px move from 420 to 390 starts the drag in the bottom band. The jump to 60 then
        // moves it into the top band.
        send(MotionEvent.ACTION_MOVE, 160, 390);
        send(MotionEvent.ACTION_MOVE, 160, 60);
        send(MotionEvent.ACTION_UP, 160, 60);
        assertEquals(Arrays.asList("dragStart 0", "dragMove 1", "release 1"), calls);
    }

    @Test
    public void fingerIsNotTakenForAStylusWhereStylusFlipsAreRefused() {
        tapHold.addListener(bands);
        // With allowOutside off, a finger tap still logs tap 0, while the stylus taps below log
        // nothing.
        bands.setAllowOutside(false);

        send(MotionEvent.ACTION_DOWN, 160, 420);
        send(MotionEvent.ACTION_UP, 160, 420);
        idle(250);
        assertEquals(Arrays.asList("tap 0"), calls);

        calls.clear();
        // The same tap made with a stylus must reach no band hook.
        toolType = MotionEvent.TOOL_TYPE_STYLUS;
        send(MotionEvent.ACTION_DOWN, 160, 420);
        send(MotionEvent.ACTION_UP, 160, 420);
        idle(250);
        assertEquals(new ArrayList<String>(), calls);

        // A stylus whose pointer id is not the last touch's is refused all the same.
        firstId = 1;
        send(MotionEvent.ACTION_DOWN, 160, 420);
        send(MotionEvent.ACTION_UP, 160, 420);
        idle(250);
        assertEquals(new ArrayList<String>(), calls);
    }

    @Test
    public void pinchAndTwoFingerMoveReachTheirListeners() {
        final List<String> pinch = new ArrayList<>();
        final List<Float> scroll = new ArrayList<>();
        tapHold.addListener(bands);
        scale.addListener(new PinchGestureListener() {
            // Pinch events are logged by name. onPinchStart logs spread or shrink depending on
            // whether the span is growing.
            private boolean record(String event) { pinch.add(event); return true; }
            @Override public boolean onSpreadFling(ScaleGesture g) { return record("spreadFling"); }
            @Override public boolean onPinchStart(ScaleGesture g) { return record(g.isSpanIncreasing() ? "spread" : "shrink"); }
            @Override public boolean onPinchEnd(ScaleGesture g) { return record("end"); }
            @Override public boolean onPinchRelease(ScaleGesture g) { return record("release"); }
            @Override public boolean onPinch(ScaleGesture g) { return record("move"); }
            @Override public boolean onShrinkFling(ScaleGesture g) { return record("shrinkFling"); }
            @Override public void onCancel() { }
        });
        transform.addListener(new ScaleGestureListener() {
            // The transform listener logs the x translation at begin and at each step, and logs
            // null at the end.
            @Override public boolean onScaleBegin(TransformDetector d) { scroll.add(d.getTranslationX()); return true; }
            @Override public boolean onScale(TransformDetector d) { scroll.add(d.getTranslationX()); return true; }
            @Override public boolean onScaleEnd(TransformDetector d) { scroll.add(null); return true; }
            @Override public void onCancel() { }
        });

        // Spreading pinch, released at once.
        send(MotionEvent.ACTION_DOWN, 100, 235);
        // The fingers start 120 px apart and spread to 180 and then 200 px within 30 ms. The quick
        // lift is read as a spread fling, and the transform detector logs nothing.
        send(second(MotionEvent.ACTION_POINTER_DOWN), 100, 235, 220, 235);
        send(MotionEvent.ACTION_MOVE, 70, 235, 250, 235);
        send(MotionEvent.ACTION_MOVE, 60, 235, 260, 235);
        send(second(MotionEvent.ACTION_POINTER_UP), 60, 235, 270, 235);
        send(MotionEvent.ACTION_UP, 60, 235);
        assertEquals(Arrays.asList("spread", "move", "spreadFling"), pinch);
        assertTrue(scroll.isEmpty());

        // Two fingers moving right together: the horizontal scrub.
        pinch.clear();
        idle(250);
        send(MotionEvent.ACTION_DOWN, 100, 200);
        send(second(MotionEvent.ACTION_POINTER_DOWN), 100, 200, 200, 200);
        send(MotionEvent.ACTION_MOVE, 120, 200, 220, 200);
        send(MotionEvent.ACTION_MOVE, 150, 200, 250, 200);
        send(second(MotionEvent.ACTION_POINTER_UP), 150, 200, 250, 200);
        send(MotionEvent.ACTION_UP, 150, 200);
        // Translation is measured from the two-finger start at x 100 and 200. The first move
        // shifts both fingers by 20 px and the second by 50 px, so the first two values are 20 and
        // 50.
        assertEquals(Arrays.asList(20f, 50f), scroll.subList(0, 2));
        assertEquals(null, scroll.get(scroll.size() - 1));
        assertTrue(pinch.isEmpty());
        // Two fingers moving together neither pinch nor reach the band hooks.
        assertTrue(calls.isEmpty());

        // A pinch that another gesture's success ends is closed once, with nothing after.
        idle(250);
        send(MotionEvent.ACTION_DOWN, 100, 235);
        send(second(MotionEvent.ACTION_POINTER_DOWN), 100, 235, 220, 235);
        send(MotionEvent.ACTION_MOVE, 70, 235, 250, 235);
        // Sent from the tap-hold gesture while the pinch is mid-way, naming id 4, the scale
        // gesture's id.
        tapHold.notifyGesture(GestureType.INSTANT, 4, time);
        idle(100);
        send(second(MotionEvent.ACTION_POINTER_UP), 70, 235, 250, 235);
        send(MotionEvent.ACTION_UP, 70, 235);
        // Only spread and end are logged: the lift and the up that follow add no further pinch
        // calls.
        assertEquals(Arrays.asList("spread", "end"), pinch);
    }

    @Test
    public void releaseOfADispatcherWithNoGestureEndsQuietly() {
        // Calling release() on a dispatcher with no gesture added must return without throwing.
        new GestureDispatcher(RuntimeEnvironment.getApplication()).release();
    }

    /**
     * The listeners a touch on the book surface, sent through the window, offers to a gesture. A
     * second finger then makes the tap-hold gesture give up before its timers can run, so the
     * probe turns no page.
     */
    private List<GestureListener> touchListeners(BambooPaperForSamsungActivity activity, Gesture gesture) {
        Rect r = new Rect();
        // The probe touches sit 40 px inside the book surface's visible rectangle, one near its
        // bottom and one near its top.
        activity.getBookSurface().getGlobalVisibleRect(r);
        // The window callback is the path a real touch takes, so the activity's own routing
        // decides which listeners become active.
        Window.Callback window = activity.getWindow().getCallback();
        time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, r.centerX(), r.bottom - 40));
        // The active listeners are copied right after the down, before the second finger and the
        // cancel change them.
        List<GestureListener> listeners = new ArrayList<>(gesture.getActiveListeners());
        window.dispatchTouchEvent(event(second(MotionEvent.ACTION_POINTER_DOWN), r.centerX(), r.bottom - 40, r.centerX(), r.top + 40));
        // The cancel ends the touch so that the next probe starts fresh.
        window.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, r.centerX(), r.bottom - 40, r.centerX(), r.top + 40));
        return listeners;
    }

    @Test
    public void changeModeSwapsTheModesListenersOnTheGestures() throws InterruptedException {
        BambooPaperForSamsungActivity activity = Robolectric.buildActivity(BambooPaperForSamsungActivity.class).setup().get();
        // The GL thread (a real thread) reports the surface, and the splash gives way to the book.
        for (int i = 0; i < 500 && !activity.isReady(); i++) {
            // At most 500 rounds of idling plus a 10 ms sleep, about five seconds. Idling runs
            // what the real thread posts to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("COVER_PAGE_STATE", activity.getStateController().getCurrentMode().getModeName());
        Gesture tapHold = activity.getGesture(TapHoldGesture.class);
        Gesture scale = activity.getGesture(ScaleGesture.class);
        List<GestureListener> cover = touchListeners(activity, tapHold);
        // The cover's listeners for both gestures, gathered into one list.
        cover.addAll(touchListeners(activity, scale));

        activity.getStateController().changeMode("READ_STATE");
        List<GestureListener> read = touchListeners(activity, tapHold);
        read.addAll(touchListeners(activity, scale));
        // The reading mode offers exactly two listeners across tap-hold and scale, and none of
        // them belongs to the cover.
        assertEquals(2, read.size());
        assertTrue(Collections.disjoint(cover, read));

        activity.getStateController().changeMode("COVER_PAGE_STATE");
        List<GestureListener> back = touchListeners(activity, tapHold);
        back.addAll(touchListeners(activity, scale));
        // Returning to the cover brings back the very same listener objects, in the same order.
        assertEquals(cover, back);
    }
}
