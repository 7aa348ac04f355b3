/*
 * Collects scene items both by key and in a list kept sorted by z index. It also tracks the
 * bounding box of every added item, so the group's width and height cover all of them.
 */
package com.renreria.bamboopaperforsamsung.opengl.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ItemGroup {
	/**
	 * The bounds start at opposite extremes so the first item sets them. With no items, getWidth
	 * and getHeight compute -MAX_VALUE - MAX_VALUE, which overflows to negative infinity.
	 */
	private float minX = Float.MAX_VALUE;
	private float minY = Float.MAX_VALUE;
	private float maxX = -Float.MAX_VALUE;
	private float maxY = -Float.MAX_VALUE;
	private ArrayList items = new ArrayList();
	private HashMap itemsByKey = new HashMap();
	private ZOrderComparator zOrder = new ZOrderComparator();

    public SceneItem getItem(String key) {
        return (SceneItem) itemsByKey.get(key);
    }

	public ArrayList getItems() {
		return items;
	}

    public void addItem(String key, SceneItem item) {
        // Taking the min and max of each pair also handles items whose left exceeds right or whose
        // top exceeds bottom.
        minX = Math.min(minX, Math.min(item.getLeft(), item.getRight()));
        minY = Math.min(minY, Math.min(item.getTop(), item.getBottom()));
        maxX = Math.max(maxX, Math.max(item.getLeft(), item.getRight()));
        maxY = Math.max(maxY, Math.max(item.getTop(), item.getBottom()));

        // A duplicate key replaces the map entry, but the earlier item stays in the list and in
        // the bounds.
        itemsByKey.put(key, item);
        items.add(item);

        // The list is re-sorted on every add. Collections.sort is stable, so items with equal z
        // index keep their insertion order.
        Collections.sort(items, zOrder);
    }

	public float getWidth() {
		return maxX - minX;
	}

	public float getHeight() {
		return maxY - minY;
	}

}
