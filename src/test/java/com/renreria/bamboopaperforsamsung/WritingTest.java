/*
 * Exercises the writing mode through AppDriver on a launched activity. It covers switching between
 * reading and writing by tap, drag, pinch, menu and the back key. It also covers pen strokes
 * reaching the book surface's history, the tool picker wheel, undo, redo and two-finger scrubbing
 * through history, and the saved drawing surviving a restart. Helpers build multi-finger
 * MotionEvents by hand, with the second pointer's index encoded into the action. They settle the
 * main looper between events so that timed gestures see real gaps. Each test first runs openBook
 * or write, because every check reads the book surface of the activity those helpers launch.
 */
package com.renreria.bamboopaperforsamsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.gesture.GestureType;
import com.renreria.bamboopaperforsamsung.gesture.TapGesture;
import com.renreria.bamboopaperforsamsung.views.SwipeProgressView;
import com.renreria.bamboopaperforsamsung.views.ToolType;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Writing mode: entering and leaving it, drawing, tools, history, and the saved drawing. */
@RunWith(RobolectricTestRunner.class)
public class WritingTest {
    /**
     * Owns the launched activity. Finishing it in tearDown keeps its timers and components from
     * carrying into the next test.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.finish();
    }

    private void openBook() {
        // Launches on the cover, then taps at 0.9 of the band to open the book.
        driver.launch();
        driver.tap(AppDriver.x(), AppDriver.band(0.9f));
        // The tap only starts the switch, so the test waits until the driver reports the reading
        // mode.
        driver.waitForMode("READ_STATE");
    }

    private void write() {
        openBook();
        // From the reading mode, a tap in the middle of the page switches to writing.
        driver.tap(AppDriver.x(), AppDriver.band(0.5f));
        driver.waitForMode("WRITE_STATE");
    }

    /**
     * ACTION_POINTER_DOWN and ACTION_POINTER_UP carry the pointer index in the bits above
     * ACTION_POINTER_INDEX_SHIFT. This value marks pointer index 1, the second finger.
     */
    private static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    /** Two fingers moving together from x to toX. */
    private void scrub(float x, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = AppDriver.band(0.5f);
        // The first finger goes down, and 20 ms later the second joins at the same point, which
        // makes it a two-finger gesture.
        driver.fingers(down, MotionEvent.ACTION_DOWN, 1, x, y, 80);
        AppDriver.settle(20);
        driver.fingers(down, MotionEvent.ACTION_POINTER_DOWN | SECOND, 2, x, y, 80);
        for (int i = 1; i <= 10; i++) {
            AppDriver.settle(20);
            // Moves in ten equal steps that end exactly at toX when i is 10. For example, from 300
            // to 100 each move shifts both fingers 20 px left.
            driver.fingers(down, MotionEvent.ACTION_MOVE, 2, x + (toX - x) * i / 10, y, 80);
        }
        driver.fingers(down, MotionEvent.ACTION_POINTER_UP | SECOND, 2, toX, y, 80);
        driver.fingers(down, MotionEvent.ACTION_UP, 1, toX, y, 80);
        // The 300 ms settle lets the end of the gesture be handled before the test reads the
        // history position.
        AppDriver.settle(300);
    }

    private SwipeProgressView progressBar() {
        // The progress view is attached through the window manager, not the layout, so it is
        // looked up among the shadow window manager's views.
        ShadowWindowManagerImpl wm = Shadow.extract(driver.activity.getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof SwipeProgressView) {
                return (SwipeProgressView) view;
            }
        }
        // Null means no progress view is attached at the moment.
        return null;
    }

    private void twoFingerTap() {
        // All five events share one down time and one position with no settle between them.
        // Nothing moves, so the gesture reads as a two-finger tap rather than a pinch or a scrub.
        long down = SystemClock.uptimeMillis();
        float x = AppDriver.x(), y = AppDriver.band(0.5f);
        driver.fingers(down, MotionEvent.ACTION_DOWN, 1, x, y, 80);
        driver.fingers(down, MotionEvent.ACTION_POINTER_DOWN | SECOND, 2, x, y, 80);
        driver.fingers(down, MotionEvent.ACTION_MOVE, 2, x, y, 80);
        driver.fingers(down, MotionEvent.ACTION_POINTER_UP | SECOND, 2, x, y, 80);
        driver.fingers(down, MotionEvent.ACTION_UP, 1, x, y, 80);
    }

    /** A touch on the tool picker's wheel, at an angle (degrees, clockwise from the right) and radius. */
    private void wheel(View picker, int action, double degrees, float radius) {
        // The wheel centre is taken as half the height on both axes, so the centre is at (c, c).
        float c = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Converts the angle and radius to view coordinates. Because y grows downward, positive
        // angles turn clockwise: 90 degrees at radius 30 gives (c, c + 30), straight below the
        // centre.
        MotionEvent e = MotionEvent.obtain(t, t, action, c + radius * (float) Math.cos(Math.toRadians(degrees)),
                c + radius * (float) Math.sin(Math.toRadians(degrees)), 0);
        picker.dispatchTouchEvent(e);
        // The event came from MotionEvent.obtain, so it is recycled once dispatched.
        e.recycle();
    }

    /**
     * A down and an up at the same spot with no move, then a settle so the pick takes effect.
     */
    private void pick(View picker, double degrees, float radius) {
        wheel(picker, MotionEvent.ACTION_DOWN, degrees, radius);
        wheel(picker, MotionEvent.ACTION_UP, degrees, radius);
        AppDriver.settle(100);
    }

    @Test
    public void dragMenuPinchTapAndBackSwitchBetweenReadingAndWriting() {
        openBook();
        // An upward drag from 0.5 to 0.4 of the band, in 5 steps, takes the reading mode into
        // writing.
        driver.drag(AppDriver.x(), AppDriver.band(0.5f), AppDriver.band(0.4f), 5);
        driver.waitForMode("WRITE_STATE");
        driver.menu(R.string.write_menu_item_read_notebook);
        driver.waitForMode("READ_STATE");

        // Spreading two fingers from 80 to 300 px apart switches reading to writing.
        driver.pinch(80, 300);
        driver.waitForMode("WRITE_STATE");
        // Pinching in is refused until the pen has touched the page.
        driver.penDown(100, 200);
        driver.pinch(300, 80);
        driver.waitForMode("READ_STATE");

        driver.menu(R.string.read_menu_item_start_writing);
        driver.waitForMode("WRITE_STATE");
        // The back key in writing returns to reading, and a middle tap then enters writing again.
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.waitForMode("READ_STATE");
        driver.tap(AppDriver.x(), AppDriver.band(0.5f));
        driver.waitForMode("WRITE_STATE");
    }

    @Test
    public void penStrokeReachesTheStrokeRenderer() {
        write();
        // A fresh writing page starts with one history entry. A stroke adds an entry and moves the
        // position to 1, so the position counts the strokes after that first entry.
        assertEquals(1, driver.activity.getBookSurface().getHistorySize());
        driver.stroke(100, 200);
        assertEquals(2, driver.activity.getBookSurface().getHistorySize());
        assertEquals(1, driver.activity.getBookSurface().getHistoryPosition());
    }

    /** Marker, a ring colour, then the eraser picked with a slide inside its sector; a two-finger double tap brings the marker back. */
    @Test
    public void toolPickerChangesToolAndColour() {
        write();
        // The tools button shows the wheel picker.
        AppDriver.tap(driver.activity.findViewById(R.id.btn_tools));
        View picker = driver.activity.findViewById(R.id.color_picker);
        assertEquals(View.VISIBLE, picker.getVisibility());

        // 330 degrees at radius 30, near the centre, selects the marker. 247 degrees at radius 92,
        // further out, selects the colour that the next assertion checks against red.
        pick(picker, 330, 30);
        assertEquals(ToolType.TOOL_MARKER, driver.activity.getBookSurface().getTool());
        pick(picker, 247, 92);
        int red = driver.activity.getResources().getColor(R.color.color_picker_red);
        assertEquals(red, driver.activity.getBookSurface().getToolColor());

        // The touch goes down at 90 degrees and slides to 95 and then 100 degrees at the same
        // radius. Because the slide stays in one sector, releasing it still picks the eraser.
        wheel(picker, MotionEvent.ACTION_DOWN, 90, 30);
        wheel(picker, MotionEvent.ACTION_MOVE, 95, 30);
        wheel(picker, MotionEvent.ACTION_MOVE, 100, 30);
        wheel(picker, MotionEvent.ACTION_UP, 100, 30);
        assertEquals(ToolType.TOOL_ERASER, driver.activity.getBookSurface().getTool());

        // Back closes the picker without leaving the writing mode.
        driver.key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.INVISIBLE, picker.getVisibility());
        assertEquals("WRITE_STATE", driver.mode());

        // Two two-finger taps in a row form a double tap. The 300 ms settle lets it be handled,
        // and it restores the marker with the red colour kept.
        twoFingerTap();
        twoFingerTap();
        AppDriver.settle(300);
        assertEquals(ToolType.TOOL_MARKER, driver.activity.getBookSurface().getTool());
        assertEquals(red, driver.activity.getBookSurface().getToolColor());
    }

    @Test
    public void undoRedoScrubAndClearMoveTheHistory() {
        write();
        driver.stroke(100, 200);
        driver.stroke(200, 300);
        // Two strokes put the position at 2. Undo and redo then each move it by one.
        assertEquals(2, driver.activity.getBookSurface().getHistoryPosition());
        driver.menu(R.string.write_menu_item_undo);
        assertEquals(1, driver.activity.getBookSurface().getHistoryPosition());
        driver.menu(R.string.write_menu_item_redo);
        assertEquals(2, driver.activity.getBookSurface().getHistoryPosition());

        scrub(300, 100);
        // A scrub 200 px to the left from 300 rewinds the history all the way to 0.
        assertEquals(0, driver.activity.getBookSurface().getHistoryPosition());
        // The progress bar goes about 700 ms after a scrub, and shows over the page while scrubbing.
        AppDriver.settle(1000);
        assertNull(progressBar());
        scrub(100, 300);
        assertEquals(2, driver.activity.getBookSurface().getHistoryPosition());
        // The progress view from the second scrub is checked while it is still shown. It is
        // attached, and its private visible flag is set.
        assertTrue(ReflectionHelpers.<Boolean>getField(progressBar(), "visible"));

        driver.menu(R.string.write_menu_item_clear_page);
        // Clearing the page is itself a history entry that moves the position from 2 to 3, so undo
        // reverts only the clear.
        assertEquals(3, driver.activity.getBookSurface().getHistoryPosition());
        driver.menu(R.string.write_menu_item_undo);
        assertEquals(2, driver.activity.getBookSurface().getHistoryPosition());
        // The history window hides 700 ms later on the shared timer, which must not outlive the activity.
        AppDriver.settle(1000);
    }

    @Test
    public void drawingIsSavedAndShownAfterARestart() {
        write();
        driver.stroke(100, 200);
        // Going back to reading after one stroke is what leads to the page file checked below.
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.waitForMode("READ_STATE");
        Uri uri = driver.activity.getBook().getCurrentPage().getUri();
        assertEquals("page", uri.getScheme());
        // The Uri's scheme-specific part is the file name opened through getFileStreamPath.
        File file = driver.activity.getFileStreamPath(uri.getSchemeSpecificPart());
        // The file shows up later rather than at once, so the test waits for it before finishing
        // the activity.
        AppDriver.waitFor(file::exists);
        // The activity is finished here, and openBook then launches a new one that must reopen the
        // same page.
        driver.finish();

        openBook();
        assertEquals(uri, driver.activity.getBook().getCurrentPage().getUri());
        // The drawing counts as shown once the page cache holds a bitmap for the same Uri.
        AppDriver.waitFor(() -> driver.activity.getPageCache().getBitmap(uri) != null);
    }

    /** Scrubbing right from x 100 on a 320 px screen steps 220 / 3 px: 146.5 px is one step, not two. */
    @Test
    public void scrubCountsWholeStepsOfAFractionalWidth() {
        write();
        driver.stroke(100, 200);
        driver.stroke(200, 300);
        driver.menu(R.string.write_menu_item_undo);
        driver.menu(R.string.write_menu_item_undo);
        // Two strokes followed by two undos leave the position at 0 with two redo steps available.
        assertEquals(0, driver.activity.getBookSurface().getHistoryPosition());
        // The step width follows the screen width, so the test first pins it at 320.
        assertEquals(320, PageMetrics.getScreenWidth());
        // Moving 146.5 px is 146.5 / 73.33, about 1.998 steps, which must count as one whole step.
        scrub(100, 246.5f);
        assertEquals(1, driver.activity.getBookSurface().getHistoryPosition());
    }

    /** A pen stroke into a flip band that another gesture's end cuts short gives the page's gestures back. */
    @Test
    public void strokeCutShortInAFlipBandLeavesThePinchWorking() {
        write();
        // band is 96% of the view height, inside the bottom flip band.
        float y = AppDriver.band(0.5f), band = PageMetrics.getViewHeight() * 0.96f;
        // The pen goes down first, then a touch moves from mid-page into the band.
        driver.penDown(100, y);
        driver.touch(MotionEvent.ACTION_DOWN, 100, y);
        AppDriver.settle(20);
        driver.touch(MotionEvent.ACTION_MOVE, 100, band);
        // What TapGesture reports when its two-finger tap times out.
        driver.activity.getGesture(TapGesture.class).notifyGesture(GestureType.INSTANT, 5, SystemClock.uptimeMillis());
        // The touch lifts 2 px lower. After the settle, a shrinking pinch must still switch to
        // reading, which shows the gestures were handed back.
        driver.touch(MotionEvent.ACTION_UP, 100, band + 2);
        AppDriver.settle(300);
        driver.pinch(300, 80);
        driver.waitForMode("READ_STATE");
    }
}
