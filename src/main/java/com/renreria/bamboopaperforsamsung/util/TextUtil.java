package com.renreria.bamboopaperforsamsung.util;

/**
 * Text helpers for labels shown to the user.
 */
public class TextUtil {

    /**
     * Upper-cases the first character, e.g. "page" becomes "Page".
     */
    public static String formatLabel(String label) {
        if (label == null || label.length() == 0) {
            return label;
        }
        return Character.toUpperCase(label.charAt(0)) + label.substring(1);
    }
}
