/*
 * Drives the BookSurface of a launched activity through page flips, a zoom, a drawn stroke with
 * undo and redo, and two scene helpers. The renderer runs on its own thread, so the tests poll
 * with AppDriver.waitFor on values that the callbacks or the surface change. Setup installs a flip
 * listener that counts finished flips and deleted pages together in ended. Each flip test waits
 * for that count to rise by one.
 */
package com.renreria.bamboopaperforsamsung.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renreria.bamboopaperforsamsung.AppDriver;
import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.curl.MeshDrawable;
import com.renreria.bamboopaperforsamsung.curl.TexturedDrawable;
import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.motion2.ActionListener;
import com.renreria.bamboopaperforsamsung.opengl.scene.ItemGroup;
import com.renreria.bamboopaperforsamsung.opengl.scene.NumberedItem;
import com.renreria.bamboopaperforsamsung.pagecache.PageBitmapCache;
import com.renreria.bamboopaperforsamsung.smoothing.TouchPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The book surface in the running activity, its renderer driven by the GL thread stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSurfaceTest {

    private final AppDriver driver = new AppDriver();
    private BambooPaperForSamsungActivity activity;
    private BookSurface surface;
    /**
     * Counts finished flips and page deletions together; each flip in the drag test adds one.
     */
    private int ended;
    /**
     * The last value handed to onProgress by the scale animation.
     */
    private float progress;

    @Before
    public void enterBook() {
        // The splash gives way to the book once the GL surface is ready.
        activity = driver.launch();
        surface = activity.getBookSurface();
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

    @After
    public void finish() {
        driver.finish();
    }

    @Test
    public void dragFlipTurnsOrFallsBackAsTheReleaseSays() {
        PageInfo start = surface.currentPageInfo;
        // Flips start at the middle of the view, 20 pixels above its bottom edge.
        int x = PageMetrics.getViewWidth() / 2, bottom = PageMetrics.getViewHeight() - 20;

        surface.beginForward(new PageInfo(null, null, 3, 3), at(x, bottom));
        // A release only 60 pixels above the start does not turn the page, so the current page
        // stays start.
        surface.endFlip(at(x, bottom - 60));
        surface.updateFlip(1, at(x, bottom - 60));
        AppDriver.waitFor(() -> ended == 1);
        assertEquals(start, surface.currentPageInfo);

        PageInfo next = new PageInfo(null, null, 3, 3);
        surface.beginForward(next, at(x, bottom));
        // Released at mid height and then moved to 40 pixels from the top, the flip completes and
        // next becomes current.
        surface.endFlip(at(x, PageMetrics.getViewHeight() / 2));
        surface.updateFlip(2, at(x, 40));
        AppDriver.waitFor(() -> ended == 2);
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
        AppDriver.waitFor(() -> progress != 0);
        // A delta of 0 requires the reported value to equal the target exactly, not an
        // interpolated value near it.
        assertEquals(1.1627f, progress, 0f);
    }

    @Test
    public void strokesPushHistoryThatUndoAndRedoWalk() {
        surface.enable();
        surface.setCurrentPage(new PageInfo(PageBitmapCache.EMPTY_URI, null, 1, 1));
        // Setting the page leaves one history entry before any stroke.
        AppDriver.waitFor(() -> surface.getHistorySize() == 1);

        long time = SystemClock.uptimeMillis();
        // The stroke goes down at (100, 100), makes ten moves of 10 right and 5 down each to end
        // at (200, 150), then goes up 120 ms after down.
        stroke(MotionEvent.ACTION_DOWN, 100, 100, time);
        for (int i = 1; i <= 10; i++) {
            stroke(MotionEvent.ACTION_MOVE, 100 + 10 * i, 100 + 5 * i, time + 10 * i);
        }
        stroke(MotionEvent.ACTION_UP, 200, 150, time + 120);
        AppDriver.waitFor(() -> surface.getHistorySize() == 2);
        // The stroke adds a second entry, and the position points at it, index 1.
        assertEquals(1, surface.getHistoryPosition());

        surface.setHistoryPosition(0);
        assertEquals(0, surface.getHistoryPosition());
        surface.setHistoryPosition(1);
        assertEquals(1, surface.getHistoryPosition());

        // The page drawing comes out at screen size, the size the cache test saves.
        Bitmap drawing = surface.getPageDrawing();
        assertEquals(PageMetrics.getScreenWidth(), drawing.getWidth());
        assertEquals(PageMetrics.getScreenHeight(), drawing.getHeight());
    }

    @Test
    public void flipSpritesSortByDepthAndKeepTheOrderOfEqualDepths() {
        MeshDrawable back = sprite(0f), first = sprite(0.2f), second = sprite(0.2f);
        List<MeshDrawable> sprites = new ArrayList<MeshDrawable>(Arrays.asList(back, first, second));
        // Greater depth sorts first. Collections.sort is stable, so first and second, equal at
        // 0.2, keep their order.
        Collections.sort(sprites, new ItemComparator(surface));
        assertEquals(Arrays.asList(first, second, back), sprites);
    }

    @Test
    public void groupSizeSpansItsItemsAlsoLeftOfAndAboveTheOrigin() {
        ItemGroup group = new ItemGroup();
        group.addItem("a", new NumberedItem(1, -300, -200, -100, -50, 0, false));
        group.addItem("b", new NumberedItem(2, -250, -120, -150, -80, 1, false));
        // The expected sizes are the union of both items' extents: x from -300 to -100 gives 200,
        // and y from -200 to -50 gives 150.
        assertEquals(200f, group.getWidth(), 0f);
        assertEquals(150f, group.getHeight(), 0f);
    }

    private MeshDrawable sprite(float depth) {
        return surface.sceneFactory.createSprite(TexturedDrawable.class, 0, 0, depth, 100, 100, false);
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
        // Fixes the gesture's current position, so the flip reads the given point.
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

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt turns into a test failure rather than a shortened wait.
            throw new AssertionError(e);
        }
    }
}
