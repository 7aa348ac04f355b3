package com.a.a;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK that analytics/Analytics calls as com.a.a.f (the real agent cannot
 * be had here). It sends nothing: it records what it is given and logs it.
 * a(Activity, String) starts a session with an app key, a(Activity) ends it, a(String) logs an event.
 */
public final class f {
    private static final String TAG = "AnalyticsStandIn";
    private static final List<String> events = new ArrayList<String>();
    private static Activity session;

    private f() {
    }

    public static void a(Activity activity, String key) {
        session = activity;
        Log.i(TAG, "session start, key " + key);
    }

    public static void a(Activity activity) {
        if (session == activity) {
            session = null;
        }
        Log.i(TAG, "session end");
    }

    public static void a(String event) {
        events.add(event);
        Log.i(TAG, "event " + event);
    }

    /** Events logged so far, oldest first. */
    public static List<String> events() {
        return events;
    }

    /** The activity of the running session, or null. */
    public static Activity session() {
        return session;
    }
}
