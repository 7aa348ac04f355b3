/*
 * Orders scene items by ascending z index, so lower values sort first; compare casts both raw
 * arguments to SceneItem.
 */
package com.renreria.bamboopaperforsamsung.opengl.scene;

import java.util.Comparator;

public class ZOrderComparator implements Comparator {
    public int compareZ(SceneItem lhs, SceneItem rhs) {
        return lhs.getZIndex() - rhs.getZIndex();
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareZ((SceneItem) lhs, (SceneItem) rhs);
    }
}
