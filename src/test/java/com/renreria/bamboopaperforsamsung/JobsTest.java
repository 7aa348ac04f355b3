package com.renreria.bamboopaperforsamsung;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.display.PageOffsetHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The modes and their actions, driven through the activity's window and keys. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private BambooPaperForSamsungActivity activity;

    /** Lets the GL thread stand-in and the flip timers run, with the main looper kept going. */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) settle(50);
        settle(500);
    }

    private String mode() {
        return activity.getStateController().getCurrentMode().getModeName();
    }

    private int page() {
        return activity.getBook().getCurrentPageIndex();
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(BambooPaperForSamsungActivity.class).setup().get();
        waitFor(() -> activity.isReady());
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    private void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        settle(50);
        touch(MotionEvent.ACTION_UP, x, y);
        settle(600);
    }

    private float x() {
        return (PageMetrics.getLeftMargin() + PageMetrics.getRightMargin()) / 4f;
    }

    private float band(float at) {
        return PageOffsetHelper.getBaseOffset() + (PageOffsetHelper.getPageOffset() - PageOffsetHelper.getBaseOffset()) * at;
    }

    private void key(int code) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle(300);
    }

    @Test
    public void launchOpenTurnAndCloseTheNotebook() throws Exception {
        start();
        assertEquals("COVER_PAGE_STATE", mode());
        assertEquals(30, activity.getBook().getPageCount());

        tap(x(), band(0.9f));
        waitFor(() -> mode().equals("READ_STATE"));
        assertEquals("READ_STATE", mode());

        tap(x(), band(0.9f));
        waitFor(() -> page() == 1);
        assertEquals(1, page());
        settle(1500);

        tap(x(), band(0.3f));
        waitFor(() -> page() == 0);
        assertEquals(0, page());
        settle(1500);

        key(KeyEvent.KEYCODE_BACK);
        waitFor(() -> mode().equals("COVER_PAGE_STATE"));
        assertEquals("COVER_PAGE_STATE", mode());
    }

    private void openBook() throws Exception {
        start();
        tap(x(), band(0.9f));
        waitFor(() -> mode().equals("READ_STATE"));
    }

    @Test
    public void deletePageAsksFirst() throws Exception {
        openBook();
        activity.findViewById(com.renreria.bamboopaper.R.id.delete_page_button).performClick();
        settle(300);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(500);
        assertEquals(30, activity.getBook().getPageCount());

        activity.findViewById(com.renreria.bamboopaper.R.id.delete_page_button).performClick();
        settle(300);
        dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getBook().getPageCount() == 29);
        assertEquals(29, activity.getBook().getPageCount());
        assertEquals(29, activity.getPageStore().loadBooks()[0].getPageCount());
    }

    @Test
    public void zoomIntoWritingAndBack() throws Exception {
        openBook();
        tap(x(), band(0.5f));
        waitFor(() -> mode().equals("WRITE_STATE"));
        assertEquals("WRITE_STATE", mode());
        key(KeyEvent.KEYCODE_BACK);
        waitFor(() -> mode().equals("READ_STATE"));
        assertEquals("READ_STATE", mode());
    }

    @Test
    public void backPageAndBack() throws Exception {
        start();
        android.view.View label = activity.findViewById(com.renreria.bamboopaper.R.id.renreria_label);
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        label.dispatchTouchEvent(e);
        e = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        label.dispatchTouchEvent(e);
        waitFor(() -> mode().equals("BACK_PAGE_STATE"));
        assertEquals("BACK_PAGE_STATE", mode());
        key(KeyEvent.KEYCODE_BACK);
        waitFor(() -> mode().equals("COVER_PAGE_STATE"));
        assertEquals("COVER_PAGE_STATE", mode());
    }

    @Test
    public void stylusDrawingIsSavedWhenLeavingWriting() throws Exception {
        openBook();
        tap(x(), band(0.5f));
        waitFor(() -> mode().equals("WRITE_STATE"));
        // The pen leaving hover (as it touches down) is what marks the page editable.
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        pp.id = 0; pp.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        pc.x = 100; pc.y = 200;
        long t0 = SystemClock.uptimeMillis();
        MotionEvent h = MotionEvent.obtain(t0, t0, MotionEvent.ACTION_HOVER_EXIT, 1, new MotionEvent.PointerProperties[]{pp}, new MotionEvent.PointerCoords[]{pc}, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_STYLUS, 0);
        activity.getWindow().getDecorView().dispatchGenericMotionEvent(h);
        settle(100);
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        for (int i = 1; i <= 10; i++) {
            settle(20);
            touch(MotionEvent.ACTION_MOVE, 100 + i * 5, 200 + i * 5);
        }
        touch(MotionEvent.ACTION_UP, 150, 250);
        settle(800);
        assertEquals(2, activity.getBookSurface().getHistorySize());
        key(KeyEvent.KEYCODE_BACK);
        waitFor(() -> mode().equals("READ_STATE"));
        assertEquals("page", activity.getBook().getCurrentPage().getUri().getScheme());
    }
}
