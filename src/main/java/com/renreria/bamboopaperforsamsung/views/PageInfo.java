/*
 * Describes one page by its drawing Uri, an optional bitmap, a page number and a page key. The
 * no-argument constructor gives a null Uri and bitmap, page number Integer.MIN_VALUE and key -1.
 * Other classes use instances as keys in the surface's page-to-texture map.
 */
package com.renreria.bamboopaperforsamsung.views;

import android.graphics.Bitmap;
import android.net.Uri;

public class PageInfo {

    private Uri uri;
    private int pageNumber;
    private long pageKey;
    private Bitmap bitmap;

    public PageInfo() {
        this(null, null, Integer.MIN_VALUE, -1);
    }

    public PageInfo(final Uri uri, final Bitmap bitmap, final int pageNumber, final long pageKey) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.pageNumber = pageNumber;
        this.pageKey = pageKey;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(final Uri uri) {
        this.uri = uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getPageKey() {
        return pageKey;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean equals(Object obj) {
        boolean equals = true;

        if (this == obj) {
            equals = true;
        } else if (obj == null) {
            equals = false;
        } else if (!(obj instanceof PageInfo)) {
            equals = false;
        } else {
            final PageInfo pageDescriptor = (PageInfo) obj;
            // Uris are compared with equals; a null Uri matches only another null Uri.
            if ((this.uri != null && !this.uri.equals(pageDescriptor.getUri())) || (this.uri == null && pageDescriptor.getUri() != null)) {
                equals = false;
            } else if (this.pageKey != pageDescriptor.getPageKey()
                    || this.pageNumber != pageDescriptor.getPageNumber()
                    || (this.bitmap == null && pageDescriptor.getBitmap() != null)) {
                equals = false;
            }
        }

        return equals;
    }

    @Override
    public int hashCode() {
        // Any two pages that are equal share a page number, so this hash stays consistent with
        // equals; pages with the same number share a hash bucket.
        return getPageNumber();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{");
        // The inherited toString adds the class name and identity hash, so two instances with the
        // same fields still print differently.
        builder.append(" hash").append(": [").append(super.toString()).append("],");
        builder.append(" pageNumber").append(" : [").append(this.pageNumber).append("],");
        builder.append(" drawing: [").append(this.uri).append("],").append(" bitmap: [").append(this.bitmap).append(" ],");
        builder.append(" pageKey: [").append(this.pageKey).append("]");
        builder.append("}");
        return builder.toString();
    }

}
