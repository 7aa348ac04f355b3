package com.renreria.bamboopaperforsamsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renreria.bamboopaper.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The back page's links, the tutorial video and the cover label, driven through the activity. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
    private ActivityController<BambooPaperForSamsungActivity> controller;
    private BambooPaperForSamsungActivity activity;

    @Before
    public void start() {
        // The host's part: Robolectric's MediaPlayer plays only data sources it knows (here 2 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.renreria.bamboopaper/"
                + R.raw.bamboo_tutorial_video), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void finish() {
        // Destroying drops the process-wide video player along with the activity.
        activity.finish();
        controller.pause().stop().destroy();
    }

    private void launch() {
        controller = Robolectric.buildActivity(BambooPaperForSamsungActivity.class).setup();
        activity = controller.get();
        waitFor(activity::isReady);
    }

    private void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            SystemClock.sleep(10);
        }
    }

    private boolean inMode(String name) {
        return name.equals(activity.getStateController().getCurrentMode().getModeName());
    }

    private String linkUrl(int id) {
        Spanned text = (Spanned) ((TextView) activity.findViewById(id)).getText();
        return text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
    }

    private String logoUrl() {
        return activity.findViewById(R.id.info_page_renreria_logo).getContentDescription().toString();
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void countryEntryRewritesTheLinks() {
        launch();
        assertEquals("mailto:support-uk@example.com", linkUrl(R.id.info_page_write_to_us_link));
        assertEquals("https://example.com/uk/faq", linkUrl(R.id.info_page_faq_link));
        assertEquals("https://example.com/uk/", logoUrl());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void otherCountryKeepsTheDefaultLinks() {
        launch();
        assertEquals("mailto:support@example.com", linkUrl(R.id.info_page_write_to_us_link));
        assertEquals("https://example.com/faq", linkUrl(R.id.info_page_faq_link));
        assertEquals(activity.getString(R.string.info_page_renreria_logo_url), logoUrl());
    }

    private void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private FrameLayout content() {
        return (FrameLayout) activity.findViewById(R.id.contentView);
    }

    private Dialog shownVideo() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.video_player_video_view) != null);
        Dialog video = ShadowDialog.getLatestDialog();
        waitFor(() -> content().getForeground() != null);
        return video;
    }

    @Test
    public void labelLeadsToTheBackPageWithItsBlogAndVideoButtons() {
        launch();
        View label = activity.findViewById(R.id.renreria_label);
        waitFor(() -> label.getAlpha() == 1f);
        assertEquals(View.VISIBLE, label.getVisibility());
        tap(label);
        waitFor(() -> inMode("BACK_PAGE_STATE"));

        activity.findViewById(R.id.info_page_visit_blog_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.info_page_blog_url), intent.getDataString());

        activity.findViewById(R.id.info_page_video_button).performClick();
        Dialog video = shownVideo();
        video.findViewById(R.id.video_player_close_btn).performClick();
        waitFor(() -> content().getForeground() == null);
        assertFalse(video.isShowing());
    }

    @Test
    public void coverMenuVideoClosesAtItsEnd() {
        launch();
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems())
                .indexOf(activity.getString(R.string.cover_menu_item_intro_video)));
        Dialog video = shownVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(video.isShowing());
        assertNull(content().getForeground());
    }

    @Test
    public void finishCallbackRunsOnceWhenTheVideoCloses() {
        launch();
        int[] runs = {0};
        activity.runDeferred(() -> runs[0]++);
        shownVideo().findViewById(R.id.video_player_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, runs[0]);
    }

    @Test
    public void labelFadesOutWhenTheBookOpens() {
        launch();
        View label = activity.findViewById(R.id.renreria_label);
        waitFor(() -> label.getAlpha() == 1f);
        // A tap on the cover's bottom band opens the book.
        View book = activity.getBookSurface();
        int[] at = new int[2];
        book.getLocationInWindow(at);
        float x = at[0] + book.getWidth() / 2f, y = at[1] + book.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> label.getAlpha() == 0f);
    }
}
