/*
 * Notified with a page's uri whenever a new bitmap for it is cached.
 */
package com.renreria.bamboopaperforsamsung.pagecache;

import android.net.Uri;

public interface PageChangeListener {

    public void onPageChanged(Uri uri);
}
