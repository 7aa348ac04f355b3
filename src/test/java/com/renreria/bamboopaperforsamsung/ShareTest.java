/*
 * Drives the reading mode's share button under Robolectric and checks the share list, the progress
 * dialog and the started intent. A fake ACTION_SEND target is registered in the shadow package
 * manager, and then the activity is relaunched into the reading mode. Background export work runs
 * on a PausedExecutorService that replaces the AsyncTask executor. This lets each test choose
 * whether a target is picked before or after the page file is written. Targets are installed
 * before the reading mode opens, and the button's enabled state is checked only after that.
 */
package com.renreria.bamboopaperforsamsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.renreria.bamboopaper.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Sharing the current page from the reading mode's share button. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Set by openReadingMode. The tests read started intents and dialogs off this instance.
     */
    private BambooPaperForSamsungActivity activity;

    @After
    public void finish() {
        // Destroying drops the activity's components, like the video player, which are process-wide.
        driver.finish();
    }

    /** The host's part: an app that takes ACTION_SEND image/jpeg (the share arrays name it). */
    private static void installTarget(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".SendActivity");
        // The component is registered first, and the filter below is attached to this same
        // component.
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // startActivity matches implicit intents only against filters that carry CATEGORY_DEFAULT,
        // so without it the target would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/jpeg");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The MIME type is a constant, so this checked exception becomes a test failure rather
            // than a declared throw.
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(component, filter);
    }

    private View openReadingMode() {
        // A recreated activity enters the book in the reading mode.
        activity = driver.launch(new Bundle());
        // Returns the share button so tests can check whether it is enabled and click it.
        return activity.findViewById(R.id.share_button);
    }

    @Test
    public void pickedTargetGetsTheExportedPage() throws IOException {
        installTarget("com.android.mms");
        PausedExecutorService background = new PausedExecutorService();
        // Background tasks queue here and run only on runAll(), so the test can pick a target
        // while the export is still pending.
        ShadowPausedAsyncTask.overrideExecutor(background);
        View share = openReadingMode();
        assertTrue(share.isEnabled());

        share.performClick();
        AppDriver.settle(100);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(list).getItems();
        // Only the one target installed above appears in the list.
        assertEquals(1, items.length);
        // Picked while the page is still being written: the share waits for the export.
        shadowOf(list).clickOnItem(0);
        // No intent has started yet because the queued export has not run.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Running the export lets the waiting share go ahead, and the settle delivers its result
        // on the main looper.
        background.runAll();
        AppDriver.settle(100);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.android.mms", sent.getPackage());
        assertEquals("image/jpeg", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The page is shared as a file Uri, so its path can be opened directly.
        assertEquals("file", uri.getScheme());
        File file = new File(uri.getPath());
        assertTrue(file.exists());
        byte[] magic = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2, in.read(magic));
        }
        // The file begins with the JPEG start-of-image marker, so it really was written as JPEG
        // and not only named so.
        assertEquals((byte) 0xFF, magic[0]);
        assertEquals((byte) 0xD8, magic[1]);
        Bitmap page = BitmapFactory.decodeFile(file.getPath());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The exported page has the display's full pixel width and height.
        assertEquals(metrics.widthPixels, page.getWidth());
        assertEquals(metrics.heightPixels, page.getHeight());
    }

    @Test
    public void failedExportClosesTheProgressAndSharesNothing() {
        installTarget("com.android.mms");
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        View share = openReadingMode();
        // A folder where the export goes: the page cannot be written.
        assertTrue(new File(activity.getExternalFilesDir(null), "page.jpg").mkdirs());

        // Picked while the page is being written: the progress shows until the export fails.
        share.performClick();
        AppDriver.settle(100);
        // The first target is picked before runAll(), so the export is still pending and a
        // ProgressDialog is the latest dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        // Running the export makes it fail on the directory, and that failure must dismiss the
        // progress dialog.
        background.runAll();
        AppDriver.settle(100);
        assertFalse(progress.isShowing());

        // Picked after the export failed: no progress comes up.
        share.performClick();
        AppDriver.settle(100);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // This time the pending work runs before the target is picked, so the pick comes after the
        // failure is already known.
        background.runAll();
        AppDriver.settle(100);
        shadowOf(list).clickOnItem(0);
        AppDriver.settle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No intent was started, so a failed export shares nothing on either path.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareButtonIsDisabledWithoutTargets() {
        // No target is installed in this test, so the button starts disabled.
        assertFalse(openReadingMode().isEnabled());
    }
}
