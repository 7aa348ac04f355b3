/*
 * Receives each finished PageLoadTask result and feeds it back into the owning PageBitmapCache: it
 * records the load time, caches the bitmap, notifies the listener, drops the task from
 * runningTasks and, unless the cache is paused, calls loadNext so loading continues page by page.
 */
package com.renreria.bamboopaperforsamsung.pagecache;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renreria.bamboopaperforsamsung.LifecycleComponent;

import java.util.Map;

class DefaultPageLoadCallback implements PageLoadCallback {

    final PageBitmapCache owner;

    DefaultPageLoadCallback(PageBitmapCache owner) {
        this.owner = owner;
    }

    @Override
    public void onPageLoaded(PageLoadTask task, Map.Entry update) {
        // put to cache and notify listener
        if (update.getValue() != null) {
            long loadTime = System.currentTimeMillis() - owner.loadStartTime;
            if (loadTime > 0) {
                owner.loadTimes.addValue(loadTime);
                // Past 40 samples the set collapses to one sample holding the current average, so
                // memory stays bounded and newer loads weigh more; 41 samples averaging 120 ms
                // become just {120}.
                if (owner.loadTimes.size() > 40) {
                    long average = owner.averageLoadTime();
                    owner.loadTimes.clear();
                    owner.loadTimes.addValue(average);
                }
            }
            owner.bitmaps.put((Uri)update.getKey(), (Bitmap)update.getValue());
            if (owner.listener != null) {
                owner.listener.onPageChanged((Uri)update.getKey());
            }
        }
        if (owner.runningTasks.contains(task)) {
            owner.runningTasks.remove(task);
        }
        if (owner.getCurrentState() != LifecycleComponent.PAUSE) {
            owner.loadNext();
        }
    }
}
