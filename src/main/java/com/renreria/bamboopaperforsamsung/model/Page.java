/*
 * A single page record: database id, the Uri of its content (possibly null), and a last-modified
 * time. getLastModified is an alias.
 */
package com.renreria.bamboopaperforsamsung.model;

import android.net.Uri;

public class Page {
    private long id;
    private Uri uri;
    private long lastModifiedDate;

    public Page() {
        // -1 means not yet stored; uri stays null and lastModifiedDate stays 0.
        id = -1;
    }

    public Page(long id, Uri uri, long lastModifiedDate) {
        this.id = id;
        this.uri = uri;
        this.lastModifiedDate = lastModifiedDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long value) {
        id = value;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    public long getLastModified() {
        return getLastModifiedDate();
    }
}
