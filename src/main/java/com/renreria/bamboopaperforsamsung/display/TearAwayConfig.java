/*
 * Fixed tear-away factor and delay pairs, plus a tear-away duration read from an integer resource
 * once ResourceHolder is attached.
 */
package com.renreria.bamboopaperforsamsung.display;

import com.renreria.bamboopaper.R;

public class TearAwayConfig extends ResourceHolder {
    public static final float[] tearAwayFactors;
    public static final float[] tearAwayDelays;

    static {
        tearAwayFactors = new float[]{0.55F, 0.35F};
        tearAwayDelays = new float[]{4000F, 6000F};
    }

    public static long getTearAwayDuration() {
        return resources.getInteger(R.integer.page_tearAwayAnimDuration);
    }
}
