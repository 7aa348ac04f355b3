/*
 * Static layout measures for the book, read from the Resources in ResourceHolder, so attach must
 * run with a context before any call. Screen size comes from the display metrics and fixed offsets
 * from integer resources. Paper size comes from the decoded bounds of the paper drawable, cached
 * per resource id. Margins and offsets combine these values; e.g. the page top offset adds the
 * flip page top to the paper height.
 */
package com.renreria.bamboopaperforsamsung.display;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.renreria.bamboopaper.R;

import java.util.HashMap;

public final class PageMetrics extends ResourceHolder {

    private static final BitmapFactory.Options boundsOptions;
    /**
     * Keyed by resource id; a size is stored only after a successful bounds decode.
     */
    private static HashMap sizeCache;

    static {
        sizeCache = new HashMap();
        boundsOptions = new BitmapFactory.Options();
        // Decode only the image bounds, not the pixel data.
        boundsOptions.inJustDecodeBounds = true;
    }

    public static int getBookTop() {
        return resources.getInteger(R.integer.book_top);
    }

    public static Point getResourceSize(int resId) {
        Point size = (Point)sizeCache.get(resId);
        if (size == null) {
            BitmapFactory.decodeResource(resources, resId, boundsOptions);
            // With inJustDecodeBounds, decoding fills only outWidth and outHeight, which are -1
            // when the resource cannot be decoded. Then null is returned and nothing is cached, so
            // later calls try again.
            if (boundsOptions.outWidth != -1 && boundsOptions.outHeight != -1) {
                size = new Point(boundsOptions.outWidth, boundsOptions.outHeight);
                sizeCache.put(resId, size);
            }
        }
        return size;
    }

    public static int getFlipPageRelativeTop() {
        return resources.getInteger(R.integer.flipPage_relative_top);
    }

    public static int getPaperHeight() {
        return getResourceSize(R.drawable.img_paper).y;
    }

    public static int getFlipPageTop() {
        return resources.getInteger(R.integer.flipPage_top);
    }

    public static int getPageTopOffset() {
        return getFlipPageTop() + getPaperHeight();
    }

    public static int getLeftMargin() {
        // Centers the paper horizontally: screen 1280 and paper 1000 give (1280 - 1000) * 0.5 =
        // 140, truncated to int.
        return (int)((getScreenWidth() - getPaperWidth()) * 0.5F);
    }

    public static int getRightMargin() {
        // Gives the x position of the paper's right edge, e.g. 1280 - 140 = 1140.
        return getScreenWidth() - getLeftMargin();
    }

    public static int getPaperWidth() {
        return getResourceSize(R.drawable.img_paper).x;
    }

    public static float getScreenAspect() {
        // Height over width, e.g. 1920 / 1080 ≈ 1.78; getPaperAspect uses the reverse ratio, width
        // over height.
        return (float)getScreenHeight() / (float)getScreenWidth();
    }

    public static int getScreenWidth() {
        return resources.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources.getDisplayMetrics().heightPixels;
    }

    public static int getViewHeight() {
        return getScreenHeight();
    }

    public static int getViewWidth() {
        return getScreenWidth();
    }

    public static float getPaperAspect() {
        return (float)getPaperWidth() / (float)getPaperHeight();
    }
}
