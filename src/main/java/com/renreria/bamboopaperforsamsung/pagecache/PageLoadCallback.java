/*
 * Receives a finished task together with its uri-to-bitmap result.
 */
package com.renreria.bamboopaperforsamsung.pagecache;

import java.util.Map;

interface PageLoadCallback {
    void onPageLoaded(PageLoadTask task, Map.Entry update);
}
