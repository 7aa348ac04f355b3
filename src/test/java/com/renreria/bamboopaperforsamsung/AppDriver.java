package com.renreria.bamboopaperforsamsung;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.display.PageOffsetHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewConfiguration;

/**
 * Drives the app as a person would, for the activity-level tests: launch, touches and keys through
 * the window, and waiting while the GL thread stand-in and the main looper run.
 */
public class AppDriver {
    public ActivityController<BambooPaperForSamsungActivity> controller;
    public BambooPaperForSamsungActivity activity;

    /** A fresh start (null) lands on the cover; a recreated one (a saved state) in reading. */
    public BambooPaperForSamsungActivity launch(Bundle savedState) {
        controller = Robolectric.buildActivity(BambooPaperForSamsungActivity.class);
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        activity = controller.get();
        waitFor(activity::isReady);
        settle(300);
        return activity;
    }

    public BambooPaperForSamsungActivity launch() {
        return launch(null);
    }

    /** Ends the activity; process-wide parts (the video player) go with it. */
    public void finish() {
        if (controller != null) {
            activity.finish();
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Lets the GL thread stand-in and the timers run for about this long, the main looper kept going. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            // Robolectric's SystemClock.sleep only moves its clock: the GL and smoothing threads need real time.
            java.util.concurrent.locks.LockSupport.parkNanos(40_000_000L);
            SystemClock.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(50);
        }
    }

    public String mode() {
        return activity.getStateController().getCurrentMode().getModeName();
    }

    public void waitForMode(String name) {
        waitFor(() -> mode().equals(name));
        settle(300);
    }

    public int page() {
        return activity.getBook().getCurrentPageIndex();
    }

    /** x in the middle of the page. */
    public static float x() {
        return (PageMetrics.getLeftMargin() + PageMetrics.getRightMargin()) / 4f;
    }

    /** y at a fraction of the page's height: 0 top, 1 bottom. */
    public static float band(float at) {
        return PageOffsetHelper.getBaseOffset()
                + (PageOffsetHelper.getPageOffset() - PageOffsetHelper.getBaseOffset()) * at;
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        settle(50);
        touch(MotionEvent.ACTION_UP, x, y);
        settle(600);
    }

    /** A finger drag in steps, released at the end. */
    public void drag(float x, float fromY, float toY, int steps) {
        touch(MotionEvent.ACTION_DOWN, x, fromY);
        for (int i = 1; i <= steps; i++) {
            settle(20);
            touch(MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / steps);
        }
        touch(MotionEvent.ACTION_UP, x, toY);
        settle(600);
    }

    /** Two fingers side by side about the screen's middle, from one span to another, then lifted. */
    public void pinch(float fromSpan, float toSpan) {
        long down = SystemClock.uptimeMillis();
        float cx = 2 * x(), cy = band(0.5f);
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        fingers(down, MotionEvent.ACTION_DOWN, 1, cx, cy, fromSpan);
        fingers(down, MotionEvent.ACTION_POINTER_DOWN | second, 2, cx, cy, fromSpan);
        for (int i = 1; i <= 4; i++) {
            settle(20);
            fingers(down, MotionEvent.ACTION_MOVE, 2, cx, cy, fromSpan + (toSpan - fromSpan) * i / 4);
        }
        fingers(down, MotionEvent.ACTION_POINTER_UP | second, 2, cx, cy, toSpan);
        fingers(down, MotionEvent.ACTION_UP, 1, cx, cy, toSpan);
        settle(600);
    }

    /** Fingers span apart about (x, y); an action's pointer index names the second finger. */
    public void fingers(long down, int action, int count, float x, float y, float span) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = x + (i == 0 ? -span : span) / 2;
            pc[i].y = y;
        }
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, pp, pc,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on a view, through its own touch handling. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle(300);
    }

    public void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle(300);
    }

    /** The items of the menu (or list dialog) shown last. */
    public static List<CharSequence> menuItems() {
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    /** Picks the item with this label from the menu shown last. */
    public static void pick(CharSequence label) {
        int item = menuItems().indexOf(label);
        assertTrue("no menu item " + label, item >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle(300);
    }

    /**
     * Opens the mode's menu with the MENU key and picks the item with this label. Menus open only
     * on a device with a menu key: saying it has one is the host's part.
     */
    public void menu(int label) {
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        key(KeyEvent.KEYCODE_MENU);
        pick(activity.getString(label));
    }

    /** The pen leaves hover as it touches down: what marks the writing page editable. */
    public void penDown(float x, float y) {
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        pp.id = 0;
        pp.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        pc.x = x;
        pc.y = y;
        long t = SystemClock.uptimeMillis();
        MotionEvent h = MotionEvent.obtain(t, t, MotionEvent.ACTION_HOVER_EXIT, 1,
                new MotionEvent.PointerProperties[] {pp}, new MotionEvent.PointerCoords[] {pc},
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_STYLUS, 0);
        activity.getWindow().getDecorView().dispatchGenericMotionEvent(h);
        settle(100);
    }

    /** A pen stroke across the page, from (x, y), in small steps. */
    public void stroke(float x, float y) {
        penDown(x, y);
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            settle(20);
            touch(MotionEvent.ACTION_MOVE, x + i * 5, y + i * 5);
        }
        touch(MotionEvent.ACTION_UP, x + 50, y + 50);
        settle(800);
    }
}
