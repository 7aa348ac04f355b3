/*
 * Logs each analytics event only while its stored flag is clear, firing it when a page number tied
 * to it in resources is logged, and keeps the fired flags across runs as bits in the activity's
 * preferences. start() saves the activity, builds the page-to-event map and flag store once per
 * process, passes the resource key string to f.a, then restores the saved bits. logPageEvent()
 * finds the page's event; logEvent() passes the name to f.a, sets its flag and commits the bits.
 * All state is static, so start() must run before any other call.
 */
package com.renreria.bamboopaperforsamsung.analytics;

import android.app.Activity;
import android.content.SharedPreferences;

import com.a.a.f;
import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.util.ObjectBitFlags;

import java.util.HashMap;

public class Analytics {
    private static HashMap eventPageCounts;
    private static ObjectBitFlags eventStore;
    private static Activity activity;

    public static final String getFlurryKey() {
        return activity.getResources().getString(R.string.flurry_app_key);
    }

    public static void logPageEvent(int pageNum) {
        if(eventPageCounts.containsKey(pageNum)){
            String eventName = (String) eventPageCounts.get(pageNum);
            if(!isEventLogged(eventName)) {
                logEvent(eventName);
            }
        }
    }

    public static void start(Activity activity) {
        Analytics.activity = activity;
        if(!isLoaded()) {
            loadEvents();
        }
        f.a(activity, getFlurryKey());
        restoreEventCount();
    }

    private static boolean isEventLogged(String eventName) {
        return eventStore.hasObjectFlag(eventName);
    }

    /**
     * Event i fires on page pageCounts[i] + 1, so a count of 5 maps to page 6; the counts array
     * must be no longer than the names array.
     */
    private static void loadEvents() {
        String[] eventNames = activity.getResources().getStringArray(R.array.flurry_event_names);
        eventStore = new ObjectBitFlags(eventNames);
        int[] pageCounts = activity.getResources().getIntArray(R.array.flurry_event_pages_count);
        eventPageCounts = new HashMap();

        for(int i = 0; i < pageCounts.length; ++i)
            eventPageCounts.put(pageCounts[i] + 1, eventNames[i]);
    }

    private static void saveEventCount(int bits) {
        android.content.SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("flurryEvents", bits);
        editor.commit();
    }

    public static void stop(Activity activity) {
        f.a(activity);
    }

    private static void logEvent(String eventName) {
        f.a(eventName);
        eventStore.setObjectFlag(eventName, true);
        saveEventCount(eventStore.getBits());
    }

    private static boolean isLoaded() {
        return eventPageCounts != null;
    }

    /**
     * A first run writes the fresh flag bits so the key exists; later runs replace the store's
     * bits with the saved ones.
     */
    private static void restoreEventCount() {
        if(!getPreferences().contains("flurryEvents"))
            saveEventCount(eventStore.getBits());
        else
            eventStore.setBits(getPreferences().getInt("flurryEvents", 0));
    }

    private static SharedPreferences getPreferences() {
        // These preferences belong to the activity class, so another
        // activity passed to start() sees separate flags.
        return activity.getPreferences(Activity.MODE_PRIVATE);
    }
}
