/*
 * Activity-level tests that launch the notebook under Robolectric through an AppDriver and check
 * four things: entering the book from the splash, editing the cover title, the properties dialog,
 * and how BACK and MENU behave in each mode. They also check what pausing, recreating and
 * finishing keep or release. Each test instance owns one driver, and the After method finishes it
 * so the next test starts from a fresh activity. The book read back from the page store is
 * compared with the in-memory book to show that changes reached storage. Modes are compared by the
 * name string the state controller reports.
 */
package com.renreria.bamboopaperforsamsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.model.Book;
import com.renreria.bamboopaperforsamsung.model.PaperType;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewConfiguration;

/** Entering the book, the cover's title and properties, the keys and the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class CoverAndLifecycleTest {
    /**
     * One driver per test instance; it holds the controller and activity that every helper and the
     * After method act on.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Runs after every test, including failed ones; when a test has already finished the driver,
     * the call does nothing because the driver checks its controller for null.
     */
    @After
    public void finish() {
        driver.finish();
    }

    /**
     * Reads the stored row rather than the in-memory book; these tests assume the store holds a
     * single book and take the first.
     */
    private Book stored() {
        return driver.activity.getPageStore().loadBooks()[0];
    }

    /**
     * The overlay flipper's shown child tells which overlay is up: splash, cover or reading.
     */
    private int shownChildId() {
        return driver.activity.getOverlayFlipper().getCurrentView().getId();
    }

    /**
     * Steps the lifecycle by hand so the splash state can be seen before start. It then checks the
     * new book's defaults and that the same values were stored. It checks that a recreated launch
     * opens that stored book in reading.
     */
    @Test
    public void launchBuildsTheBookOnceAndEntersTheCoverOrTheReadingView() {
        // Until the GL surface exists the splash covers the book.
        driver.controller = Robolectric.buildActivity(BambooPaperForSamsungActivity.class).create();
        driver.activity = driver.controller.get();
        assertEquals("SPLASH_SCREEN_STATE", driver.mode());
        assertEquals(R.id.splash_overlay, shownChildId());
        driver.controller.start().postCreate(null).resume().visible();
        AppDriver.waitFor(driver.activity::isReady);
        driver.waitForMode("COVER_PAGE_STATE");
        assertEquals(R.id.cover_overlay_container, shownChildId());

        Book book = driver.activity.getBook();
        assertEquals(30, book.getPageCount());
        for (int i = 0; i < 30; i++) {
            Uri uri = book.getPage(i).getUri();
            // Only the first six pages carry guide images: index 0 expects guide:page_1.png, index
            // 5 expects guide:page_6.png, and index 6 onward expects null.
            assertEquals(i < 6 ? Uri.parse("guide:page_" + (i + 1) + ".png") : null, uri);
        }
        assertEquals(driver.activity.getResources().getColor(R.color.cover_color_blue), book.getCoverColor());
        assertEquals(driver.activity.getResources().getInteger(R.integer.book_defaultPaperType), book.getPaperTypeId());
        assertEquals(driver.activity.getString(R.string.default_book_title), book.getTitle());
        Book row = stored();
        assertEquals(30, row.getPageCount());
        assertEquals(book.getCoverColor(), row.getCoverColor());
        assertEquals(Uri.parse("guide:page_6.png"), row.getPage(5).getUri());
        // Kept so the relaunch can be shown to load this stored book rather than build a new one.
        long id = book.getId();
        driver.finish();

        // A later launch, here of a recreated activity, loads the stored book and opens it.
        driver.launch(new Bundle());
        // A non-null saved state makes the driver launch a recreated activity, which lands in
        // reading instead of on the cover.
        driver.waitForMode("READ_STATE");
        assertEquals(R.id.read_mode_overlay_container, shownChildId());
        assertEquals(id, driver.activity.getBook().getId());
        // Still one stored book: the relaunch built no second one.
        assertEquals(1, driver.activity.getPageStore().loadBooks().length);
    }

    /** Touches the title where it lies on the cover, types text, and taps the page to end editing. */
    private void editTitle(String text) {
        // The tap goes through the window at the title's centre in window coordinates, so it
        // passes through the cover's own touch routing rather than a direct call on the view.
        TextView title = driver.activity.findViewById(R.id.book_title);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        driver.tap(at[0] + title.getWidth() / 2f, at[1] + title.getHeight() / 2f);
        // Focus shows the cover turned the tap into title editing.
        assertTrue(title.hasFocus());
        title.setText(text);
        // A tap in the page's lower part ends editing; the extra settle gives the trimmed title
        // time to be applied.
        driver.tap(AppDriver.x(), AppDriver.band(0.6f));
        AppDriver.settle(300);
    }

    /**
     * Surrounding spaces are trimmed ("  Trip notes " becomes "Trip notes") and the result
     * survives a relaunch. A blank title ("   " trims to nothing) falls back to the default title
     * string.
     */
    @Test
    public void typedTitleIsShownAndStoredAndAnEmptyOneFallsBack() {
        driver.launch();
        TextView title = driver.activity.findViewById(R.id.book_title);
        editTitle("  Trip notes ");
        assertEquals("Trip notes", title.getText().toString());
        assertEquals("Trip notes", driver.activity.getBook().getTitle());
        assertEquals("COVER_PAGE_STATE", driver.mode());
        driver.finish();

        driver.launch();
        assertEquals("Trip notes", stored().getTitle());
        title = driver.activity.findViewById(R.id.book_title);
        assertEquals("Trip notes", title.getText().toString());
        editTitle("   ");
        String fallback = driver.activity.getString(R.string.default_book_title);
        assertEquals(fallback, title.getText().toString());
        // The pause is what writes the fallback title to storage here. Resuming afterwards puts
        // the activity back so the After method can step it down normally.
        driver.controller.pause();
        assertEquals(fallback, stored().getTitle());
        driver.controller.resume();
    }

    /** The host's part: menus open only on a device with a menu key. */
    private static void setPermanentMenuKey() {
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
    }

    /**
     * Expects one child per cover colour and per paper type, with the first colour selected for a
     * new book. Picks the second colour and the third paper type, and checks them in the book and,
     * after a pause, in storage. It also checks that the cover menu reopens the dialog with those
     * picks shown.
     */
    @Test
    public void propertiesDialogPicksCoverColourAndPaper() {
        driver.launch();
        driver.activity.findViewById(R.id.book_properties_button).performClick();
        AppDriver.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup colours = dialog.findViewById(R.id.cover_colors_list_container);
        ViewGroup papers = dialog.findViewById(R.id.paper_types_list_container);
        int[] coverColors = driver.activity.getResources().getIntArray(R.array.cover_colors);
        PaperType[] types = driver.activity.getPaperTypeList().getPaperTypes();
        assertEquals(coverColors.length, colours.getChildCount());
        assertEquals(types.length, papers.getChildCount());
        assertTrue(colours.getChildAt(0).isSelected());

        // Indexes 1 and 2 need at least two colours and three paper types in the resources.
        colours.getChildAt(1).performClick();
        papers.getChildAt(2).performClick();
        assertTrue(colours.getChildAt(1).isSelected());
        dialog.dismiss();
        // The book is read only after the dialog has closed and the looper has run.
        AppDriver.settle(300);
        Book book = driver.activity.getBook();
        assertEquals(coverColors[1], book.getCoverColor());
        assertEquals(types[2].getId(), book.getPaperTypeId());
        driver.controller.pause();
        assertEquals(coverColors[1], stored().getCoverColor());
        assertEquals(types[2].getId(), stored().getPaperTypeId());
        driver.controller.resume();

        // The cover menu opens the same dialog, showing the book's picks.
        driver.menu(R.string.cover_menu_item_notebook_type);
        // The latest dialog is now the one opened from the menu; its selections come from the
        // book's stored picks.
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((ViewGroup) dialog.findViewById(R.id.cover_colors_list_container)).getChildAt(1).isSelected());
        assertTrue(((ViewGroup) dialog.findViewById(R.id.paper_types_list_container)).getChildAt(2).isSelected());
        dialog.dismiss();
    }

    /**
     * Walks the modes with keys and menus: the cover menu lists exactly two items and the label
     * leads to the back page. In reading, the first menu item enters writing and the second closes
     * to the cover; in writing, the last menu item returns to reading. BACK steps back one mode at
     * a time until the cover passes it to the activity.
     */
    @Test
    public void backAndMenuInEachMode() {
        driver.launch();
        // Set before the first MENU key; otherwise no menu opens and menuItems has no latest
        // dialog to read.
        setPermanentMenuKey();
        driver.key(KeyEvent.KEYCODE_MENU);
        assertEquals(Arrays.asList(driver.activity.getString(R.string.cover_menu_item_notebook_type),
                driver.activity.getString(R.string.cover_menu_item_intro_video)), AppDriver.menuItems());
        // Closes the cover menu before the label is tapped.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        AppDriver.settle(300);

        // The label leads to the back page, which BACK leaves for the cover.
        AppDriver.tap(driver.activity.findViewById(R.id.renreria_label));
        driver.waitForMode("BACK_PAGE_STATE");
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.waitForMode("COVER_PAGE_STATE");

        // A tap nine tenths down the cover opens the book.
        driver.tap(AppDriver.x(), AppDriver.band(0.9f));
        driver.waitForMode("READ_STATE");
        driver.key(KeyEvent.KEYCODE_MENU);
        assertEquals(2, AppDriver.menuItems().size());
        AppDriver.pick(AppDriver.menuItems().get(0));
        driver.waitForMode("WRITE_STATE");

        driver.key(KeyEvent.KEYCODE_MENU);
        // The last item of the write menu, whatever the count, leads back to reading.
        AppDriver.pick(AppDriver.menuItems().get(AppDriver.menuItems().size() - 1));
        driver.waitForMode("READ_STATE");
        // A tap mid-page in reading enters writing.
        driver.tap(AppDriver.x(), AppDriver.band(0.5f));
        driver.waitForMode("WRITE_STATE");
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.waitForMode("READ_STATE");

        driver.key(KeyEvent.KEYCODE_MENU);
        AppDriver.pick(AppDriver.menuItems().get(1));
        driver.waitForMode("COVER_PAGE_STATE");
        driver.tap(AppDriver.x(), AppDriver.band(0.9f));
        driver.waitForMode("READ_STATE");
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.waitForMode("COVER_PAGE_STATE");

        // The cover leaves BACK to the activity, which finishes.
        driver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(driver.activity.isFinishing());
    }

    /**
     * showLabel(500) schedules the label's start half a second ahead. Finishing first and then
     * letting a full second pass checks that the delayed start, run after destroy, leaves no label
     * animator.
     */
    @Test
    public void labelStartDueAfterFinishDoesNothing() {
        BambooPaperForSamsungActivity activity = driver.launch();
        activity.showLabel(500);
        driver.finish();
        AppDriver.settle(1000);
        assertNull(activity.getLabelAnimator());
    }

    @Test
    public void pauseSavesTheDrawingRecreateKeepsItFinishReleases() {
        driver.launch();
        driver.tap(AppDriver.x(), AppDriver.band(0.9f));
        driver.waitForMode("READ_STATE");
        driver.tap(AppDriver.x(), AppDriver.band(0.5f));
        driver.waitForMode("WRITE_STATE");
        // A pen stroke from (100, 200) to (150, 250); the driver's hover exit first marks the page
        // editable.
        driver.stroke(100, 200);

        // Pausing in writing saves the page's drawing; the activity resumes in writing.
        driver.controller.pause();
        // A saved drawing gets the "page" scheme, and its scheme-specific part names a file in the
        // app's files directory.
        Uri uri = driver.activity.getBook().getCurrentPage().getUri();
        assertEquals("page", uri.getScheme());
        // The stored row may lag behind the pause, so the test polls until it shows the new uri.
        AppDriver.waitFor(() -> uri.equals(stored().getPage(0).getUri()));
        assertTrue(driver.activity.getFileStreamPath(uri.getSchemeSpecificPart()).exists());
        driver.controller.resume();
        assertEquals("WRITE_STATE", driver.mode());
        driver.stroke(100, 260);

        // A recreated activity comes back in reading, showing the drawing.
        driver.controller.recreate();
        // recreate swaps in a new activity instance, so the driver's reference must be refreshed
        // before any helper uses it.
        driver.activity = driver.controller.get();
        AppDriver.waitFor(driver.activity::isReady);
        driver.waitForMode("READ_STATE");
        assertEquals(uri, driver.activity.getBook().getCurrentPage().getUri());
        // The page cache fills asynchronously; a non-null bitmap for the saved uri shows the
        // drawing was reloaded.
        AppDriver.waitFor(() -> driver.activity.getPageCache().getBitmap(uri) != null);

        // Finishing in writing still writes the page's new drawing before releasing.
        File file = driver.activity.getFileStreamPath(uri.getSchemeSpecificPart());
        // The file's timestamp before the last stroke; finishing must change it, which shows the
        // final drawing was written during teardown.
        long written = file.lastModified();
        driver.tap(AppDriver.x(), AppDriver.band(0.5f));
        driver.waitForMode("WRITE_STATE");
        driver.stroke(60, 330);
        driver.finish();
        assertNotEquals(written, file.lastModified());
        // After finishing, the activity has dropped its state controller, page cache and page
        // store.
        assertNull(driver.activity.getStateController());
        assertNull(driver.activity.getPageCache());
        assertNull(driver.activity.getPageStore());
    }
}
