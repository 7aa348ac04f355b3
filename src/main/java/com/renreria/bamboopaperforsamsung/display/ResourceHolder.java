/*
 * Holds one static Resources shared by every subclass, such as PageMetrics and TearAwayConfig,
 * whose static getters read it.
 */
package com.renreria.bamboopaperforsamsung.display;

import android.content.Context;
import android.content.res.Resources;

public class ResourceHolder {
    protected static Resources resources;

    // A null context clears the held Resources.
    public static void attach(Context context) {
        if (context == null)
            resources = null;
        else
            resources = context.getResources();
    }
}
