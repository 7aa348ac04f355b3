/*
 * Builds the share target list from two parallel string-array resources, names and package names,
 * keeping only the entries the device can handle. One query lists the activities that accept
 * ACTION_SEND for contentType. A package entry is kept if some resolved package name contains it.
 * An entry equal to "email", in any case, is kept instead when any activity accepts the email
 * type.
 */
package com.renreria.bamboopaperforsamsung.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sharing targets. Removes not exists targets */
public class ShareTargets {
    private String[] packages;
    private CharSequence[] names;

    /** constructor */
    public ShareTargets(Activity activity, int namesResource, int packageNamesResource,
                        String contentType) {
        // Copied into ArrayLists because the fixed-size lists from Arrays.asList cannot have
        // entries removed.
        ArrayList<String> names =
                new ArrayList<String>(Arrays.asList(activity.getResources().getStringArray(namesResource)));

        ArrayList<String> packages =
                new ArrayList<String>(Arrays.asList(activity.getResources().getStringArray(packageNamesResource)));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(contentType);

        List list = activity.getPackageManager().
                queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Walking backwards keeps the indices of unvisited entries stable after a removal; names
        // must be at least as long as packages, since names.remove(i) uses the same index.
        for (int i=packages.size() - 1; i>-1; i--) if (!isTargetAvailable(activity, packages.get(i), list)) {
            packages.remove(i);
            names.remove(i);
        }

        this.names = names.toArray(new String[names.size()]);
        this.packages = packages.toArray(new String[packages.size()]);
    }

    /** Determines if given share target is available. */
    private boolean isTargetAvailable(Activity activity, String name, List resolveInfos) {
        if (name.equalsIgnoreCase("email")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("vnd.android.cursor.dir/email");

            List emailResolveInfos = activity.getPackageManager().
                    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            return emailResolveInfos.size() > 0;
        } else {
            boolean result = false;

            for (Object resolveInfo : resolveInfos) {
                // This is a substring test, so a short entry matches every resolved package that
                // contains it.
                if (((ResolveInfo) resolveInfo).activityInfo.packageName.contains(name)) {
                    result = true;
                }
            }

            return result;
        }
    }

    /** gets names of all targets */
    public CharSequence[] getNames() { return names; }

    /** gets target package names */
    public String[] getPackages() { return packages; }
}
