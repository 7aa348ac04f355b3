/*
 * Scene item showing a page image identified by a Uri. Drawing fetches the bitmap from the
 * activity's page cache and uploads it into the book renderer's page texture, but only when the
 * uri recorded for that page key differs. A null uri clears the renderer's page cache instead, and
 * the EMPTY_URI marker reuses whatever the page texture already holds.
 */
package com.renreria.bamboopaperforsamsung.opengl.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.GlHelper;
import com.renreria.bamboopaperforsamsung.opengl.QuadRect;
import com.renreria.bamboopaperforsamsung.opengl.renderer.CompositeRenderer;
import com.renreria.bamboopaperforsamsung.opengl.renderer.book.BookRenderer;
import com.renreria.bamboopaperforsamsung.pagecache.PageBitmapCache;

import java.util.HashMap;

public class UriItem extends SceneItem {
    private Uri uri;

    private PageBitmapCache loader;

    public UriItem(Context context, Uri uri, float left, float top, float right, float bottom, int zByte, boolean reusable) {
        // No key is stored, because textures are addressed through the renderer's current page
        // key.
        super(null, left, top, right, bottom, zByte, reusable);
        // The context must be the activity, since the loader comes from its page cache. Any
        // other context throws ClassCastException.
        this.loader = ((BambooPaperForSamsungActivity)context).getPageCache();
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    protected QuadRect createTexture(CompositeRenderer renderer) {
        // Requires a BookRenderer; any other renderer throws ClassCastException.
        BookRenderer bookRenderer = (BookRenderer) renderer;
        QuadRect result = null;
        if (uri == null) {
            bookRenderer.clearPageCache();
        } else if (uri == PageBitmapCache.EMPTY_URI) {
            result = GlHelper.getTexture(bookRenderer.getPageKey());
        } else {
            Bitmap bitmap = loader.getBitmap(uri);
            // A bitmap that is not yet available leaves result null.
            if(bitmap != null) {
                String pageKey = bookRenderer.getPageKey();
                result = GlHelper.getTexture(pageKey);
                HashMap cache = bookRenderer.getCachedPages();
                // The cached-pages map records which uri each page texture holds, so the same uri
                // is uploaded only once.
                if(!uri.equals(cache.get(pageKey))) {
                    cache.put(pageKey, uri);
                    // Binds the existing page texture and replaces its level 0 with the bitmap.
                    // This relies on getTexture having returned a texture for the page key.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, result.getIndex());
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                }
            }
        }
        return result;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        // Uploads here are decided by the cached-pages map, not by isUpdateNeeded.
        markDirty();
    }
}
