package com.renreria.bamboopaperforsamsung.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.motion2.ActionListener;
import com.renreria.bamboopaperforsamsung.pagecache.PageBitmapCache;
import com.renreria.bamboopaperforsamsung.smoothing.TouchPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The book surface in the running activity, its renderer driven by the GL thread stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSurfaceTest {

    private BambooPaperForSamsungActivity activity;
    private BookSurface surface;
    private int ended;
    private float progress;

    @Before
    public void enterBook() {
        activity = Robolectric.buildActivity(BambooPaperForSamsungActivity.class).setup().get();
        surface = activity.getBookSurface();
        // The splash gives way to the book once the GL surface is ready.
        waitFor(activity::isReady);
        surface.setFlipAnimationListener(new ActionListener() {
            public void onActionStep(int count) {
            }

            public void onActionFinished() {
                ended++;
            }

            public void onPageDeleted() {
                ended++;
            }
        });
    }

    @Test
    public void dragFlipTurnsPastTheMiddleAndFallsBackShortOfIt() {
        PageInfo start = surface.currentPageInfo;
        int x = PageMetrics.getViewWidth() / 2, bottom = PageMetrics.getViewHeight() - 20;

        surface.beginForward(new PageInfo(null, null, 3, 3), at(x, bottom));
        surface.updateFlip(2, at(x, bottom - 60));
        surface.endFlip(at(x, bottom - 60));
        waitFor(() -> ended == 1);
        assertEquals(start, surface.currentPageInfo);

        PageInfo next = new PageInfo(null, null, 3, 3);
        surface.beginForward(next, at(x, bottom));
        surface.updateFlip(2, at(x, PageMetrics.getViewHeight() / 2));
        surface.endFlip(at(x, 40));
        waitFor(() -> ended == 2);
        assertEquals(next, surface.currentPageInfo);
        assertEquals(2, surface.getCurrentPageIndex());
    }

    @Test
    public void zoomEndsOnTheExactScale() {
        surface.setScaleAnimationListener(new ProgressCallback() {
            public void onProgress(float value) {
                progress = value;
            }

            public void onFinish() {
            }
        });
        surface.setScale(1.1627f);
        waitFor(() -> progress != 0);
        assertEquals(1.1627f, progress, 0f);
    }

    @Test
    public void strokesPushHistoryThatUndoAndRedoWalk() {
        surface.enable();
        surface.setCurrentPage(new PageInfo(PageBitmapCache.EMPTY_URI, null, 1, 1));
        waitFor(() -> surface.getHistorySize() == 1);

        long time = SystemClock.uptimeMillis();
        stroke(MotionEvent.ACTION_DOWN, 100, 100, time);
        for (int i = 1; i <= 10; i++) {
            stroke(MotionEvent.ACTION_MOVE, 100 + 10 * i, 100 + 5 * i, time + 10 * i);
        }
        stroke(MotionEvent.ACTION_UP, 200, 150, time + 120);
        waitFor(() -> surface.getHistorySize() == 2);
        assertEquals(1, surface.getHistoryPosition());

        surface.setHistoryPosition(0);
        assertEquals(0, surface.getHistoryPosition());
        surface.setHistoryPosition(1);
        assertEquals(1, surface.getHistoryPosition());

        Bitmap drawing = surface.getPageDrawing();
        assertEquals(PageMetrics.getScreenWidth(), drawing.getWidth());
        assertEquals(PageMetrics.getScreenHeight(), drawing.getHeight());
    }

    private void stroke(int action, float x, float y, long time) {
        TouchPoint point = new TouchPoint();
        point.set(x, y, 0.5f, 0.5f, false, time);
        point.setPenAction(action);
        point.setPrefSize(0.5f);
        surface.queueStroke(point);
        // The smoothing thread keeps only the latest point.
        sleep(15);
    }

    private static TapHoldGesture at(final int x, final int y) {
        return new TapHoldGesture(0) {
            @Override
            public int getCurrentX() {
                return x;
            }

            @Override
            public int getCurrentY() {
                return y;
            }
        };
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
