/*
 * Checks that a page-count milestone is logged only once, even when the same count arrives again.
 * It also checks that the milestone flags are saved in the activity's preferences, so that a later
 * start/stop session does not send the milestone again.
 */
package com.renreria.bamboopaperforsamsung.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.a.a.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void milestoneIsLoggedOnceAndRememberedAcrossSessions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is emptied before Analytics starts, so the sizes asserted below count only this
        // test's events.
        f.events().clear();

        Analytics.start(activity);
        assertSame(activity, f.session());
        Analytics.logPageEvent(30); // no milestone
        Analytics.logPageEvent(31); // "30" in flurry_event_pages_count fires at 31 pages
        Analytics.logPageEvent(31);
        // Two calls at 31 pages give a single entry, because the second finds the milestone
        // already marked.
        assertEquals(1, f.events().size());
        String event = f.events().get(0);
        assertEquals(activity.getResources().getStringArray(
                com.renreria.bamboopaper.R.array.flurry_event_names)[0], event);

        // stop clears the session that start set.
        Analytics.stop(activity);
        assertNull(f.session());

        // A later session restores the flags from the preferences and does not send it again.
        Analytics.start(activity);
        // The repeat call after restarting adds nothing, because the flag came back from the
        // preferences.
        Analytics.logPageEvent(31);
        assertEquals(1, f.events().size());
        assertEquals(1, activity.getPreferences(Activity.MODE_PRIVATE).getInt("flurryEvents", 0));
    }
}
