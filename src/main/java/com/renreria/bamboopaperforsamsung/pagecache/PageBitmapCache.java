/*
 * Holds bitmaps for up to five pages nearest the current page, loads missing ones through
 * PageLoadTask, and keeps user drawings not yet written to disk. requestLoad or resume calls
 * loadNext, which builds the queue, evicts and recycles bitmaps outside it, then either takes a
 * pending drawing or starts a task. DefaultPageLoadCallback stores the result and calls loadNext
 * again, so the chain ends once every queued page is cached. Pending drawings are never evicted;
 * saveBitmap writes one as a PNG and drops it, and saveState hands unsaved ones over under the key
 * restoreDrawings reads back.
 */
package com.renreria.bamboopaperforsamsung.pagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.LifecycleComponent;
import com.renreria.bamboopaperforsamsung.Releasable;
import com.renreria.bamboopaperforsamsung.model.Book;
import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.util2.NumberAverageSet;
import com.renreria.bamboopaperforsamsung.util2.PngEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches bitmaps of the pages around the current one.
 */
public class PageBitmapCache extends LifecycleComponent implements Releasable {
    public static final Uri EMPTY_URI = Uri.EMPTY;
    static final String TAG = PageBitmapCache.class.getSimpleName();

    private boolean loading;
    private boolean released;
    /**
     * Tasks started by loadNext; the callback removes each one as it finishes, and cancelTasks
     * cancels the rest.
     */
    ArrayList runningTasks;

    BambooPaperForSamsungActivity activity;
    private Book book;
    private Uri priorityUri;
    /**
     * Set whenever loadNext starts a task; the callback measures a load's duration from it.
     */
    long loadStartTime;

    ConcurrentHashMap bitmaps;
    /**
     * Drawings added through addDrawing and not yet saved, keyed by page uri; their bitmaps also
     * sit in bitmaps but are kept out of eviction.
     */
    private ConcurrentHashMap pendingDrawings;
    /**
     * Shared by every instance and sized for one full screen; saveBitmap copies pixels into it, so
     * a saved drawing may hold at most screen width times screen height pixels.
     */
    private static final int[] pixelBuffer = new int[PageMetrics.getScreenWidth() * PageMetrics.getScreenHeight()];

    PageChangeListener listener;

    private Random random;
    /**
     * Seeded from the existing pages so addDrawing never generates a name already in use.
     */
    private HashSet usedNames;
    NumberAverageSet loadTimes;
    private PageLoadCallback callback = new DefaultPageLoadCallback(this);
    private ArrayList candidates = new ArrayList();

    public PageBitmapCache(BambooPaperForSamsungActivity activity, Book book) {
        super(-1);

        this.activity = activity;
        this.book = book;
        this.bitmaps = new ConcurrentHashMap();
        this.pendingDrawings = new ConcurrentHashMap();

        restoreDrawings();

        random = new Random();
        usedNames = new HashSet();
        for (int i = 0; i < book.getPageCount(); i++) {
            Uri uri = book.getPage(i).getUri();
            if (uri != null) {
                usedNames.add(uri.getSchemeSpecificPart());
            }
        }

        runningTasks = new ArrayList();
        loadTimes = new NumberAverageSet();
    }

    private int viewportWidth() {
        return activity.getBookSurface().getViewportWidth();
    }

    private int viewportHeight() {
        return activity.getBookSurface().getViewportHeight();
    }

    private void cancelTasks() {
        for (PageLoadTask task : (ArrayList<PageLoadTask>)runningTasks) {
            try {
                task.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            task.setCallback(null);
            task.release();
        }
        runningTasks.clear();
        loadTimes.clear();
    }

    /**
     * Recycles and removes each cached bitmap whose uri is neither queued nor pending;
     * ConcurrentHashMap lets entries be removed while its key set is iterated.
     */
    private void evictBitmaps(ArrayList uris) {
        for (Uri uri : (Set<Uri>)bitmaps.keySet()) {
            if (!uris.contains(uri) && !pendingDrawings.containsKey(uri)) {
                // bitmap can be evicted
                Bitmap bitmap = (Bitmap)bitmaps.remove(uri);
                bitmap.recycle();
            }
        }
    }

    private void storeBitmap(Uri uri, Bitmap bitmap) {
        if (bitmap != null) {
            if (bitmaps.get(uri) != bitmap) {
                bitmaps.put(uri, bitmap);
                if (listener != null) {
                    listener.onPageChanged(uri);
                }
            }
        }
    }

    /**
     * Order is the priority uri if set, then current, +1, -1, +2, -2, capped at five or the page
     * count. Index 3 of 10 pages gives 3, 4, 2, 5, 1; index 0 skips the negatives and gives 0, 1,
     * 2, 3, 4. Null uris are skipped, and a priority uri that is also a neighbour appears twice.
     * The returned list is reused by the next call.
     */
    private ArrayList buildQueue() {
        candidates.clear();

        final int index = book.getCurrentPageIndex();
        final int pageCount = book.getPageCount();
        final int total = Math.min(pageCount, 5);

        int step = 0;
        int direction = -1;

        // the priority uri goes first if set
        if (priorityUri != null) {
            // Cleared once queued, so it leads only one queue.
            candidates.add(priorityUri);

            // consume it
            setPriorityUri(null);
        }

        // fill the keys alternating around the current page
        while (candidates.size() < total && step < pageCount) {
            int i = index + direction * step;
            if (i >= 0 && i < pageCount) {
                Uri uri = book.getPage(i).getUri();
                if (uri != null) {
                    candidates.add(uri);
                }
            }

            // step advances only after a backward probe, so step 0 covers the current page once
            // and each later distance is probed forward, then backward.
            if (direction < 0) {
                step++;
            }

            direction = -direction;
        }
        return candidates;
    }

    /**
     * Handles the first queued uri with no cached bitmap: a pending drawing is stored and the
     * method recurses; otherwise a task starts and the callback returns here. Clears loading when
     * all queued uris are cached.
     */
    final void loadNext() {
        ArrayList uris = buildQueue();
        evictBitmaps(uris);

        Uri next = null;

        for (Uri uri : (ArrayList<Uri>)uris) {
            if (!bitmaps.containsKey(uri)) {
                // bitmap not loaded yet
                next = uri;
                break;
            }
        }

        if (next != null) {
            // bitmap is not loaded yet

            // check if a drawing for this page exists
            Bitmap pendingDrawing = (Bitmap)pendingDrawings.get(next);
            if (pendingDrawing != null) {
                // a pending drawing exists for this page
                // take it and put the bitmap to the cache
                storeBitmap(next, pendingDrawing);

                // continue with next bitmap
                loadNext();
            } else {
                // start loading task
                PageLoadTask task = new PageLoadTask(this);
                task.setCallback(callback);

                loadStartTime = System.currentTimeMillis();
                task.execute(new Uri[]{next});
                runningTasks.add(task);
            }
        } else {
            loading = false;
        }
    }

    /**
     * Puts each handed-over drawing into both maps so it shows at once and stays pending, then
     * empties that map and clears the state so it is applied once.
     */
    private void restoreDrawings() {
        HashMap state = getStateMap();
        if (state != null) {
            ConcurrentHashMap drawings = (ConcurrentHashMap)state.get("pendingDrawings");
            if (drawings != null) {
                for (Uri uri : (Set<Uri>)drawings.keySet()) {
                    Bitmap drawing = (Bitmap)drawings.get(uri);
                    pendingDrawings.put(uri, drawing);
                    bitmaps.put(uri, drawing);
                }
                drawings.clear();
            }
            clearState();
        }
    }

    public Bitmap getBitmap(Uri uri) {
        return uri != null ? (Bitmap)bitmaps.get(uri) : null;
    }

    /**
     * A null or guide uri gets a fresh page uri with an unused random name, such as
     * page:drawing_-1234.png; any other uri is kept, so saving replaces that page's file. Callers
     * must save under the returned uri. The old uri's bitmap leaves the cache unrecycled.
     */
    public Uri addDrawing(Uri uri, Bitmap bitmap) {
        // we always create an instance of the guide uri only for empty drawings
        // drawings on the existing pages grab the uri address of given page
        Uri newUri;
        if (uri == null || uri.getScheme().equals("guide")) {
            // generate new name
            String name;
            do {
                name = String.format("drawing_%d.png", random.nextInt());
            } while (usedNames.contains(name));
            usedNames.add(name);
            newUri = Uri.fromParts("page", name, null);
        } else {
            newUri = uri;
        }

        if (uri != null) {
            bitmaps.remove(uri);
        }
        bitmaps.put(newUri, bitmap);
        pendingDrawings.put(newUri, bitmap);
        return newUri;
    }

    /**
     * Writes to name.tmp before deleting the old file and renaming, so a failed encode leaves the
     * old file intact. Returns true only without exceptions. The two-argument remove drops the
     * pending entry only if it still holds this bitmap, so a newer drawing stays pending.
     */
    public boolean saveBitmap(Uri uri) {
        Bitmap bitmap = (Bitmap)pendingDrawings.get(uri);
        boolean result = false;

        if (bitmap != null && !bitmap.isRecycled()) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            FileOutputStream out = null;
            try {
                out = activity.openFileOutput(uri.getSchemeSpecificPart() + ".tmp", Context.MODE_PRIVATE);
                bitmap.getPixels(pixelBuffer, 0, w, 0, 0, w, h);
                PngEncoder.writePng(out, w, h, pixelBuffer, true);
                out.flush();

                // delete old file
                activity.getFileStreamPath(uri.getSchemeSpecificPart()).delete();

                // rename the tmp file
                File source = activity.getFileStreamPath(uri.getSchemeSpecificPart() + ".tmp");
                File dest = activity.getFileStreamPath(uri.getSchemeSpecificPart());
                source.renameTo(dest);

                // now we consider this drawing to persist on the disk
                // only in this result true is returned
                result = true;
            } catch (IOException ex) {
                ex.printStackTrace();
                result = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                result = false;
            } finally {
                try {
                    out.close();
                } catch (Exception ex) {
                }
            }

            // consume this pending drawing
            pendingDrawings.remove(uri, bitmap);
        }
        return result;
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setPriorityUri(Uri priorityUri) {
        this.priorityUri = priorityUri;
    }

    /**
     * Runs once; pending drawings are dropped without recycling, which lets saveState pass them
     * on. The maps are null afterwards.
     */
    @Override
    public void release() {
        if (!released) {
            released = true;
            cancelTasks();
            pendingDrawings = null;
            bitmaps.clear();
            bitmaps = null;
            runningTasks = null;
            activity = null;
        }
    }

    /**
     * Recycles cached bitmaps that are not their uri's pending drawing, since those reload, then
     * stores the pending map and releases; release only nulls the field, so the stored map keeps
     * its drawings. Empty once released.
     */
    @Override
    public HashMap saveState() {
        HashMap state = new HashMap();
        if (!released) {
            ConcurrentHashMap drawings = pendingDrawings;

            // recycle all bitmaps which are not pending drawings (they can be loaded again)
            for (Uri uri : (Set<Uri>)bitmaps.keySet()) {
                Bitmap bitmap = (Bitmap)bitmaps.get(uri);
                if (bitmap != drawings.get(uri)) {
                    bitmap.recycle();
                }
            }

            state.put("pendingDrawings", drawings);
            release();
        }
        return state;
    }

    @Override
    public void restoreState(HashMap state) {
    }

    @Override
    public void resume() {
        loadNext();
    }

    @Override
    public void pause() {
    }

    public PageChangeListener getListener() {
        return listener;
    }

    /**
     * Keeps a second chain from starting while one runs; loadNext clears the flag.
     */
    public void requestLoad() {
        if (!loading) {
            // start loading
            loading = true;
            loadNext();
        }
    }

    public Bitmap createBlankBitmap() {
        return Bitmap.createBitmap(viewportWidth(), viewportHeight(), Bitmap.Config.ARGB_8888);
    }

    public long averageLoadTime() {
        return loadTimes.average();
    }

    /**
     * 0 until a load has been timed.
     */
    public long getAverageLoadTime() {
        return loadTimes.isEmpty() ? 0 : averageLoadTime();
    }

    public boolean saveDrawing(Uri uri) {
        return saveBitmap(uri);
    }

    /**
     * Puts the uri first in the next load queue.
     */
    public void preload(Uri uri) {
        // If a chain is already running, the uri leads the next queue loadNext builds.
        setPriorityUri(uri);
        requestLoad();
    }
}
