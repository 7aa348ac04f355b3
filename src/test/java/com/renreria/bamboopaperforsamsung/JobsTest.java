package com.renreria.bamboopaperforsamsung;

import static com.renreria.bamboopaperforsamsung.AppDriver.band;
import static com.renreria.bamboopaperforsamsung.AppDriver.x;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.renreria.bamboopaper.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The modes and their actions, driven through the activity's window and keys. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.finish();
    }

    private void openBook() {
        driver.launch();
        driver.tap(x(), band(0.9f));
        driver.waitForMode("READ_STATE");
    }

    @Test
    public void zoomIntoWritingAndBack() {
        openBook();
        driver.tap(x(), band(0.5f));
        driver.waitForMode("WRITE_STATE");
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.waitForMode("READ_STATE");
    }

    @Test
    public void backPageAndBack() {
        driver.launch();
        AppDriver.tap(driver.activity.findViewById(R.id.renreria_label));
        driver.waitForMode("BACK_PAGE_STATE");
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.waitForMode("COVER_PAGE_STATE");
    }

    @Test
    public void stylusDrawingIsSavedWhenLeavingWriting() {
        openBook();
        driver.tap(x(), band(0.5f));
        driver.waitForMode("WRITE_STATE");
        driver.stroke(100, 200);
        assertEquals(2, driver.activity.getBookSurface().getHistorySize());
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.waitForMode("READ_STATE");
        assertEquals("page", driver.activity.getBook().getCurrentPage().getUri().getScheme());
    }
}
