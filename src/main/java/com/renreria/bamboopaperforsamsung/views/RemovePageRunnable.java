/*
 * Removes the page with a given Uri from the surface's caches. Call setUri before run. run may
 * first ask for a redraw. Then, holding the sprite-list lock, it drops the matching key from the
 * page-to-texture map. It also removes at most one entity from the entity-to-page map, releasing
 * the scene tied to its texture key.
 */
package com.renreria.bamboopaperforsamsung.views;

import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.renreria.bamboopaperforsamsung.curl.CurlPage;
import com.renreria.bamboopaperforsamsung.curl.MeshDrawable;
import com.renreria.bamboopaperforsamsung.curl.TexturedDrawable;

import java.util.Map;
import java.util.Set;

class RemovePageRunnable implements Runnable {

    private Uri uri;
    final BookSurface surface;

    public RemovePageRunnable(BookSurface surface) {
        this.surface = surface;
    }

    public void setUri(final Uri uri) {
        this.uri = uri;
    }

    @Override
    public void run() {
        // Reads the field once, so all steps of this run use the same Uri.
        Uri uri = this.uri;
        // A redraw is requested only when a renderer exists, its active mode name is the texturing
        // mode, and the surface renders on demand.
        if (surface.renderer != null && surface.renderer.getActiveName().equals("RENDER_MODE_TEXTURING") && surface.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
            surface.requestRedraw();
        }
        synchronized (surface.sceneFactory.getSprites()) {
            if (surface.pageTextureKeys != null) {
                PageInfo pageInfo = null;
                final Set<Map.Entry<PageInfo, String>> entrySet = surface.pageTextureKeys.entrySet();
                // The loop does not stop at a match, so when several keys match, the last one seen
                // is the one removed.
                for (Map.Entry<PageInfo, String> entry : entrySet) {
                    if (entry.getKey().getUri() == uri) {
                        pageInfo = entry.getKey();
                    }
                }
                // Removal waits until after the loop, because removing from a standard map while
                // iterating its entry set throws ConcurrentModificationException.
                if (pageInfo != null) {
                    surface.pageTextureKeys.remove(pageInfo);
                }
            }

            if (surface.pageByEntity != null) {
                final Set<Map.Entry<MeshDrawable, PageInfo>> entrySet = surface.pageByEntity.entrySet();
                for (final Map.Entry<MeshDrawable, PageInfo> entry : entrySet) {
                    // The Uri must be non-null once this map exists, or the equals call throws.
                    if (uri.equals(entry.getValue().getUri())) {

                        CurlPage curlPage = null;
                        // A CurlPage is handled through its front texture key; the
                        // TexturedDrawable branch runs only for entities that are not CurlPages.
                        if (entry.getKey() instanceof CurlPage) {
                            curlPage = (CurlPage) entry.getKey();
                        }
                        if (curlPage != null) {
                            // Reads the key before removing the entry, because the scene lookup
                            // below still needs it.
                            final String textureKey = curlPage.getFrontTextureKey();
                            BookSurface.removePageEntry(surface, entry.getValue(), entry.getKey());
                            BookSurface.releaseScene(surface, textureKey, surface.sceneByTextureKey.get(textureKey));
                            // Leaves the loop after the first removal, so each run handles at most
                            // one entity.
                            break;
                        }

                        // An entity that is neither type is skipped, and the scan moves on.
                        TexturedDrawable texturedDrawable = null;
                        if (entry.getKey() instanceof TexturedDrawable) {
                            texturedDrawable = (TexturedDrawable) entry.getKey();
                        }
                        if (texturedDrawable != null) {
                            // For this entity type the texture key comes from getTextureName.
                            final String textureKey = texturedDrawable.getTextureName();
                            BookSurface.removePageEntry(surface, entry.getValue(), entry.getKey());
                            BookSurface.releaseScene(surface, textureKey, surface.sceneByTextureKey.get(textureKey));
                            break;
                        }
                    }
                }
            }
        }
    }

}
