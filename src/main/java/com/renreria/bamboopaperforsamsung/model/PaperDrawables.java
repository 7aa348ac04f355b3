/*
 * Fixed tables of drawable resource ids. basicDrawableIds repeats the first eleven entries of
 * allDrawableIds in the same order. extraDrawableIds holds the remaining five entries in a
 * different order.
 */
package com.renreria.bamboopaperforsamsung.model;

public class PaperDrawables {
    public static final int[] allDrawableIds =
            {2130837550, 2130837553, 2130837554, 2130837555,
             2130837556, 2130837557, 2130837565,
             2130837572, 2130837574, 2130837573,
             2130837504, 2130837551, 2130837552,
             2130837566, 2130837548, 2130837547};
    public static final int[] basicDrawableIds =
            {2130837550, 2130837553, 2130837554, 2130837555,
             2130837556, 2130837557, 2130837565,
             2130837572, 2130837574, 2130837573,
             2130837504};
    public static final int[] extraDrawableIds =
            {2130837551, 2130837566, 2130837552,
             2130837548, 2130837547};
}
