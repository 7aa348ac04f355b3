/*
 * Activity-level tests of the back page and the tutorial video. They cover how the locale changes
 * the back page's mail, FAQ and logo links, and the blog button's view intent. They also cover the
 * video dialog opened from the back page, from the cover menu or directly, and the cover label
 * fading in and out. The Before method registers the video resource with Robolectric's media
 * player and gives it a 2000 ms length. The video tests wait for both the dialog and the content
 * view's foreground, then check that both go when the video closes.
 */
package com.renreria.bamboopaperforsamsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renreria.bamboopaper.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The back page's links, the tutorial video and the cover label, driven through the activity. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
    /**
     * One driver per test instance, finished after each test.
     */
    private final AppDriver driver = new AppDriver();
    private BambooPaperForSamsungActivity activity;

    /**
     * Runs before launch, so the media info is registered before the player is given the resource.
     */
    @Before
    public void start() {
        // The host's part: Robolectric's MediaPlayer plays only data sources it knows (here 2 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.renreria.bamboopaper/"
                + R.raw.bamboo_tutorial_video), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void finish() {
        // Destroying drops the process-wide video player along with the activity.
        driver.finish();
    }

    private void launch() {
        activity = driver.launch();
    }

    /**
     * The first URLSpan of the view's text; this throws if the text is not Spanned or holds no
     * link.
     */
    private String linkUrl(int id) {
        Spanned text = (Spanned) ((TextView) activity.findViewById(id)).getText();
        return text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
    }

    /**
     * The logo carries its link as its content description.
     */
    private String logoUrl() {
        return activity.findViewById(R.id.info_page_renreria_logo).getContentDescription().toString();
    }

    /**
     * The en-rGB qualifier selects a country with its own entry, so all three links are rewritten.
     */
    @Test
    @Config(qualifiers = "en-rGB")
    public void countryEntryRewritesTheLinks() {
        launch();
        assertEquals("mailto:support-uk@example.com", linkUrl(R.id.info_page_write_to_us_link));
        assertEquals("https://example.com/uk/faq", linkUrl(R.id.info_page_faq_link));
        assertEquals("https://example.com/uk/", logoUrl());
    }

    /**
     * A country without an entry keeps the default mail and FAQ links, and the logo's link is the
     * plain resource string.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void otherCountryKeepsTheDefaultLinks() {
        launch();
        assertEquals("mailto:support@example.com", linkUrl(R.id.info_page_write_to_us_link));
        assertEquals("https://example.com/faq", linkUrl(R.id.info_page_faq_link));
        assertEquals(activity.getString(R.string.info_page_renreria_logo_url), logoUrl());
    }

    private FrameLayout content() {
        return (FrameLayout) activity.findViewById(R.id.contentView);
    }

    /**
     * Waits for a showing dialog that contains the video view, then for the content view's
     * foreground, which is set while the video shows; returns that dialog.
     */
    private Dialog shownVideo() {
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.video_player_video_view) != null);
        Dialog video = ShadowDialog.getLatestDialog();
        AppDriver.waitFor(() -> content().getForeground() != null);
        return video;
    }

    /**
     * The label becomes tappable once it has faded in to full alpha.
     */
    @Test
    public void labelLeadsToTheBackPageWithItsBlogAndVideoButtons() {
        launch();
        View label = activity.findViewById(R.id.renreria_label);
        AppDriver.waitFor(() -> label.getAlpha() == 1f);
        assertEquals(View.VISIBLE, label.getVisibility());
        AppDriver.tap(label);
        driver.waitForMode("BACK_PAGE_STATE");

        activity.findViewById(R.id.info_page_visit_blog_button).performClick();
        // Robolectric records the started intent instead of opening a browser.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.info_page_blog_url), intent.getDataString());

        activity.findViewById(R.id.info_page_video_button).performClick();
        Dialog video = shownVideo();
        video.findViewById(R.id.video_player_close_btn).performClick();
        // Closing by the button clears the foreground as well as the dialog.
        AppDriver.waitFor(() -> content().getForeground() == null);
        assertFalse(video.isShowing());
    }

    @Test
    public void coverMenuVideoClosesAtItsEnd() {
        launch();
        driver.menu(R.string.cover_menu_item_intro_video);
        Dialog video = shownVideo();
        // 2100 ms is just past the registered 2000 ms length, so playback has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(video.isShowing());
        assertNull(content().getForeground());
    }

    /**
     * Closes by hand, then runs past the video's end; exactly one run shows the two ways of
     * closing don't both call the callback.
     */
    @Test
    public void finishCallbackRunsOnceWhenTheVideoCloses() {
        launch();
        int[] runs = {0};
        activity.showTutorialVideo(() -> runs[0]++);
        shownVideo().findViewById(R.id.video_player_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, runs[0]);
    }

    @Test
    public void labelFadesOutWhenTheBookOpens() {
        launch();
        View label = activity.findViewById(R.id.renreria_label);
        AppDriver.waitFor(() -> label.getAlpha() == 1f);
        // A tap on the cover's bottom band opens the book.
        driver.tap(AppDriver.x(), AppDriver.band(0.9f));
        // Opening the book fades the label to zero alpha.
        AppDriver.waitFor(() -> label.getAlpha() == 0f);
    }
}
