/*
 * Loads one page bitmap off the UI thread and hands it to a PageLoadCallback on the UI thread.
 * guide uris are read from the app's assets under the pages subpath resource, page uris from the
 * app's private files, and any other scheme is logged and not read. When decoding fails, runs out
 * of memory or reads nothing, the owner's blank viewport-sized bitmap is used instead. The result
 * pairs the requested uri with that bitmap.
 */
package com.renreria.bamboopaperforsamsung.pagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.Map;

/**
 * AsyncTask for loading single page with given uri.
 */
class PageLoadTask extends AsyncTask<Uri, Object, Map.Entry> {

    private BambooPaperForSamsungActivity activity;
    private PageBitmapCache owner;
    private PageLoadCallback callback;

    public PageLoadTask(PageBitmapCache owner) {
        this.owner = owner;
        // Captured once here, because the cache nulls its own activity field on release.
        this.activity = owner.activity;
    }

    /**
     * Builds the entry with a null value first so the uri is known even before decoding; params
     * must hold at least one uri and only the first is used.
     */
    protected Map.Entry loadBitmap(Uri... params) {
        Uri uri = params[0];
        Map.Entry result = new AbstractMap.SimpleEntry(uri, null);
        Bitmap bitmap = null;

        // input stream
        InputStream is = null;
        boolean isGuide;
        String name = null;

        if (uri.getScheme().equals("guide")) {
            isGuide = true;
            name = activity.getResources().getString(R.string.pages_subpath) + "/" + uri.getSchemeSpecificPart();
        } else if (uri.getScheme().equals("page")) {
            isGuide = false;
            name = uri.getSchemeSpecificPart();
        } else {
            Log.e(PageBitmapCache.TAG, String.format("Illegal uri: %s.", uri));
            isGuide = false;
        }

        if (name != null) {
            try {
                is = isGuide ? activity.getAssets().open(name) : activity.openFileInput(name);
                bitmap = BitmapFactory.decodeStream(is);
            } catch (OutOfMemoryError err) {
                bitmap = null;
            } catch (IOException ex) {
                Log.e(PageBitmapCache.TAG, String.format("IOException has been thrown while loading %s.", uri), ex);
                bitmap = null;
            } catch (Exception ex) {
                ex.printStackTrace();
                bitmap = null;
            } finally {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
        }

        if (bitmap == null) {
            bitmap = owner.createBlankBitmap();
        }

        // apply the bitmap for result
        result.setValue(bitmap);

        return result;
    }

    public void release() {
        setCallback(null);
        activity = null;
    }

    public void setCallback(PageLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * A task released or cancelled by the cache has no callback, so its result never reaches the
     * cache.
     */
    protected void deliverResult(Map.Entry result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onPageLoaded(this, result);
        }
    }

    @Override
    protected Map.Entry doInBackground(Uri... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Map.Entry update) {
        deliverResult(update);
    }
}
