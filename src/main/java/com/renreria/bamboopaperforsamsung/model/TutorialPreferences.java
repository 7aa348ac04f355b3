/*
 * Persists tutorial flags as one int bitmask under the SharedPreferences key userTags, with
 * ObjectBitFlags mapping each name in keys to a flag. The constructor loads the saved bits.
 * Setting a flag writes back only when its value changes, using a synchronous commit.
 */
package com.renreria.bamboopaperforsamsung.model;

import android.content.SharedPreferences;

import com.renreria.bamboopaperforsamsung.util.ObjectBitFlags;

public class TutorialPreferences {
    private SharedPreferences prefs;
    private ObjectBitFlags flags;
    private static String[] keys =
        {
                "videoTutorialShon",
        };

    private void setFlag(String flagKey, boolean val) {
        boolean prevVal = flags.hasObjectFlag(flagKey);
        if (prevVal != val) {
            flags.setObjectFlag(flagKey, val);
            save();
        }
    }

    private void save() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("userTags", flags.getBits());
        editor.commit();
    }

    private void load() {
        // A missing key reads as 0.
        int bits = prefs.getInt("userTags", 0);
        flags.setBits(bits);
    }

    public void setVideoTutorialShown(boolean val) {
        setFlag(keys[0], val);
    }

    public boolean isVideoTutorialShown() {
        return flags.hasObjectFlag(keys[0]);
    }

    public TutorialPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
        this.flags = new ObjectBitFlags(keys);
        load();
    }
}
