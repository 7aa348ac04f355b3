/*
 * Paper types built from the integer array paper_types_ids, each keeping its id and its position
 * in that array. The position indexes parallel string arrays of resource names, which are resolved
 * to resource ids on every call. fromResources stores the Resources in a static field, so it must
 * run before any getter, and a later call replaces it for every instance.
 */
package com.renreria.bamboopaperforsamsung.model;

import android.content.res.Resources;

import com.renreria.bamboopaper.R;

public class PaperType {
    private int id;
    private int index;
    private static Resources resources;

    private PaperType(int id, int index) {
        this.id = id;
        this.index = index;
    }

    private int getResourceId(int resourceArrayId, int index) {
        String resourceName = getResources().getStringArray(resourceArrayId)[index];
        // With null type and package, the name must be fully qualified (package:type/entry);
        // getIdentifier returns 0 when nothing matches.
        return getResources().getIdentifier(resourceName, null, null);
    }

    public static PaperType[] fromResources(Resources resources) {
        PaperType.resources = resources;
        int[] ids = resources.getIntArray(R.array.paper_types_ids);
        PaperType[] result = new PaperType[ids.length];
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            result[i] = new PaperType(id, i);
        }
        return result;
    }

    private static Resources getResources() {
        return resources;
    }

    public int getId() {
        return id;
    }

    public int getBookResourceId() {
        return getResourceId(R.array.paper_types_book_resources, this.index);
    }

    public int getResourceId() {
        return getBookResourceId();
    }

    public int getThumbResourceId() {
        return getResourceId(R.array.paper_types_thumb_resources, this.index);
    }

    public int getThumbSelectedResourceId() {
        return getResourceId(R.array.paper_types_thumb_selected_resources, this.index);
    }
}
