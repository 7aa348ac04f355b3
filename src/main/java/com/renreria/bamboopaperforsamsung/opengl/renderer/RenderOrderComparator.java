/*
 * Orders sub renderers ascending by getOrder, so lower order values are notified first.
 */
package com.renreria.bamboopaperforsamsung.opengl.renderer;

import java.util.Comparator;

public class RenderOrderComparator implements Comparator {
	
	public int compareOrder(SubRenderer o1, SubRenderer o2) {
		return o1.getOrder() - o2.getOrder();
	}

	public int compare(Object o1, Object o2) {
		return compareOrder((SubRenderer)o1, (SubRenderer)o2);
	}
}
