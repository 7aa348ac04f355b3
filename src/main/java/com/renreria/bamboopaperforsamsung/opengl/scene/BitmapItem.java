/*
 * Scene item drawn from an in-memory bitmap. The bitmap is uploaded as a texture under the item's
 * key, and replacing the bitmap moves the item and sizes its bounds to the bitmap's pixel size.
 */
package com.renreria.bamboopaperforsamsung.opengl.scene;

import android.graphics.Bitmap;

import com.renreria.bamboopaperforsamsung.GlHelper;
import com.renreria.bamboopaperforsamsung.opengl.QuadRect;
import com.renreria.bamboopaperforsamsung.opengl.renderer.CompositeRenderer;

public class BitmapItem extends SceneItem {
	private Bitmap bitmap;

    public BitmapItem(String key, Bitmap bitmap, float left, float top, float right, float bottom, int zByte, boolean reusable) {
        super(key, left, top, right, bottom, zByte, reusable);
        this.bitmap = bitmap;
        setVisible(bitmap != null);
        markDirty();
    }

	@Override
	protected QuadRect createTexture(CompositeRenderer renderer) {
        // Passes isUpdateNeeded, so whether the upload repeats can depend on the item having been
        // marked dirty since its last draw.
        return GlHelper.uploadBitmap(getKey(), bitmap, isUpdateNeeded(), false);
	}

    public void setBitmap(Bitmap bitmap, float left, float top) {
        this.bitmap = bitmap;
        this.setLeft(left);
        this.setTop(top);
        if(bitmap != null) {
            this.setRight(left + bitmap.getWidth());
            this.setBottom(top + bitmap.getHeight());
        } else {
            this.setRight(left);
            this.setBottom(top);
        }
        setVisible(bitmap != null);
        markDirty();
    }
}
