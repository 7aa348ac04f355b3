/*
 * Activity-level tests of reading, driven through the window. They cover opening the book by a
 * tap, a drag or a spreading pinch, and turning pages by drag, tap, double tap and a held touch.
 * They also cover adding and deleting pages with their stored counts, the last page giving way to
 * the back page, and closing by pinch, BACK, menu or a tap outside the page. Positions come from
 * the driver's x() and band(), so 0.9 means nine tenths down the page on any screen. Most steps
 * wait for a page index or mode, then settle long enough for the turn animation before the next
 * input.
 */
package com.renreria.bamboopaperforsamsung;

import static com.renreria.bamboopaperforsamsung.AppDriver.band;
import static com.renreria.bamboopaperforsamsung.AppDriver.settle;
import static com.renreria.bamboopaperforsamsung.AppDriver.x;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.model.Book;
import com.renreria.bamboopaperforsamsung.pagecache.SqliteBookStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Opening, turning, adding, deleting pages and closing the notebook, through the window. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * One driver per test instance, finished after each test.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.finish();
    }

    /**
     * Opens the book with a tap on the cover's bottom band.
     */
    private void open() {
        driver.tap(x(), band(0.9f));
        driver.waitForMode("READ_STATE");
    }

    private String text(int id) {
        return ((TextView) driver.activity.findViewById(id)).getText().toString();
    }

    /**
     * The stored row, compared with the in-memory book.
     */
    private Book stored() {
        return driver.activity.getPageStore().loadBooks()[0];
    }

    @Test
    public void openByTapDragUpAndSpreadingPinchAtTheCurrentPage() {
        driver.launch();
        assertEquals("COVER_PAGE_STATE", driver.mode());

        // A drag upward over most of the cover opens it.
        driver.drag(x(), band(0.95f), band(0.1f), 8);
        driver.waitForMode("READ_STATE");
        driver.tap(x(), band(0.9f));
        // In reading, a tap on the bottom band turns forward, so index 0 becomes 1.
        driver.waitFor(() -> driver.page() == 1);
        // BACK is taken once the turn has ended.
        settle(1500);
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.waitForMode("COVER_PAGE_STATE");

        // A spreading pinch (50 to 200 px) opens the book at index 1, the page left open, not at
        // the first page.
        driver.pinch(50, 200);
        driver.waitForMode("READ_STATE");
        assertEquals(1, driver.page());
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.waitForMode("COVER_PAGE_STATE");

        open();
        assertEquals(1, driver.page());
    }

    @Test
    public void turnPagesByDragTapDoubleTapAndHold() {
        driver.launch();
        open();

        // A drag up from 0.95 to 0.1 turns forward; the page number label is one-based, so index 1
        // shows "2".
        driver.drag(x(), band(0.95f), band(0.1f), 8);
        driver.waitFor(() -> driver.page() == 1);
        assertEquals("2", text(R.id.page_number));
        assertEquals("30", text(R.id.page_count));
        assertTrue(text(R.id.page_last_modified_date).length() > 0);

        // A drag down turns back to index 0.
        driver.drag(x(), band(0.05f), band(0.9f), 8);
        driver.waitFor(() -> driver.page() == 0);
        settle(1000);
        // Released three quarters up the page.
        driver.drag(x(), band(0.95f), band(0.25f), 8);
        driver.waitFor(() -> driver.page() == 1);
        settle(1000);

        // A tap on the top band (0.2) turns back.
        driver.tap(x(), band(0.2f));
        driver.waitFor(() -> driver.page() == 0);
        settle(1000);
        // A double tap.
        driver.touch(MotionEvent.ACTION_DOWN, x(), band(0.9f));
        driver.touch(MotionEvent.ACTION_UP, x(), band(0.9f));
        // Only 50 ms between the taps keeps them within the platform's double-tap timeout.
        settle(50);
        driver.touch(MotionEvent.ACTION_DOWN, x(), band(0.9f));
        driver.touch(MotionEvent.ACTION_UP, x(), band(0.9f));
        driver.waitFor(() -> driver.page() == 1);
        settle(1500);

        // A touch held 3 s on the bottom band keeps turning; from index 1 it must pass index 2 and
        // stay in reading.
        driver.touch(MotionEvent.ACTION_DOWN, x(), band(0.9f));
        settle(3000);
        driver.touch(MotionEvent.ACTION_UP, x(), band(0.9f));
        settle(1500);
        assertTrue("page " + driver.page(), driver.page() > 2);
        assertEquals("READ_STATE", driver.mode());
    }

    @Test
    public void theFirstPageTurnsBackToTheCover() {
        driver.launch();
        open();
        driver.tap(x(), band(0.2f));
        driver.waitForMode("COVER_PAGE_STATE");
        open();
        driver.drag(x(), band(0.05f), band(0.9f), 8);
        driver.waitForMode("COVER_PAGE_STATE");
        assertEquals(0, driver.page());
    }

    /** A book of the six guide pages, loaded as a later launch does. */
    private void launchShortBook() {
        driver.launch();
        Book book = driver.activity.getBook();
        SqliteBookStore store = driver.activity.getPageStore();
        // Deletes from index 29 down to 6 so the remaining indexes never shift while removing.
        // Each page is taken from the book and from the store, and the relaunch then reads the
        // six-page book back from storage.
        for (int i = book.getPageCount() - 1; i >= 6; i--) {
            store.deletePage(book, book.removePage(i), i);
        }
        driver.finish();
        driver.launch();
        assertEquals(6, driver.activity.getBook().getPageCount());
    }

    /**
     * In a six-page book, holding stops at index 5 without leaving reading, and deleting there
     * leaves five pages at index 4. A forward tap on the last page adds a blank page, index 5 with
     * no uri, and the next tap opens the back page. The back page's top band returns to index 5.
     */
    @Test
    public void atTheLastPageHoldingStopsDeletingKeepsALastPageAndTurningAddsAPageThenTheBackPage() {
        launchShortBook();
        open();
        driver.touch(MotionEvent.ACTION_DOWN, x(), band(0.9f));
        settle(6000);
        driver.touch(MotionEvent.ACTION_UP, x(), band(0.9f));
        settle(1500);
        assertEquals(5, driver.page());
        assertEquals("READ_STATE", driver.mode());

        driver.activity.findViewById(R.id.delete_page_button).performClick();
        settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.waitFor(() -> stored().getPageCount() == 5);
        settle(1500);
        assertEquals(4, driver.page());

        driver.tap(x(), band(0.9f));
        driver.waitFor(() -> driver.activity.getBook().getPageCount() == 6);
        settle(1500);
        assertEquals(5, driver.page());
        assertNull(driver.activity.getBook().getPage(5).getUri());
        driver.waitFor(() -> stored().getPageCount() == 6);

        driver.tap(x(), band(0.9f));
        driver.waitForMode("BACK_PAGE_STATE");
        // The back page's top band takes it back into the book, at the last page.
        driver.tap(x(), band(0.1f));
        driver.waitForMode("READ_STATE");
        assertEquals(5, driver.page());
    }

    /**
     * Adding from index 0 inserts a blank page at index 1 and shifts the old index 1 to index 2
     * with its uri intact. The book then has 31 pages and switches into writing on the new page.
     */
    @Test
    public void addPageButtonPutsABlankPageAfterTheCurrentOne() {
        driver.launch();
        open();
        driver.activity.findViewById(R.id.add_page_button).performClick();
        driver.waitFor(() -> stored().getPageCount() == 31);
        assertEquals(1, driver.page());
        assertEquals(31, driver.activity.getBook().getPageCount());
        Book stored = stored();
        assertNull(stored.getPage(1).getUri());
        assertEquals(driver.activity.getBook().getPage(2).getUri(), stored.getPage(2).getUri());
        assertTrue(stored.getPage(2).getUri() != null);
        driver.waitForMode("WRITE_STATE");
        assertEquals(1, driver.page());
    }

    /**
     * The negative button leaves all 30 pages. The positive button removes one page from both the
     * book and the store, leaving 29.
     */
    @Test
    public void deletePageAsksFirst() {
        driver.launch();
        open();
        driver.activity.findViewById(R.id.delete_page_button).performClick();
        settle(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(500);
        assertEquals(30, driver.activity.getBook().getPageCount());

        driver.activity.findViewById(R.id.delete_page_button).performClick();
        settle(300);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.waitFor(() -> driver.activity.getBook().getPageCount() == 29);
        driver.waitFor(() -> stored().getPageCount() == 29);
    }

    @Test
    public void closeByPinchBackAndMenu() {
        driver.launch();
        open();
        // A closing pinch (200 to 50 px) returns to the cover.
        driver.pinch(200, 50);
        driver.waitForMode("COVER_PAGE_STATE");

        open();
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.waitForMode("COVER_PAGE_STATE");

        open();
        driver.menu(R.string.read_menu_item_close_notebook);
        driver.waitForMode("COVER_PAGE_STATE");
    }

    /**
     * A fixed screen size under which the point halfway into the left margin lies outside the
     * page.
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void closeByATapOutsideThePage() {
        driver.launch();
        open();
        driver.tap(PageMetrics.getLeftMargin() / 2f, band(0.5f));
        driver.waitForMode("COVER_PAGE_STATE");
    }
}
