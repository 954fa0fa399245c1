/*
 * Orders ItemInfo2 objects by ascending price, casting the raw compare arguments to ItemInfo2
 * first.
 */
package com.jalrimex.town.data;

import java.util.Comparator;

class ItemIndexComparator implements Comparator {
	public int compareIndex(ItemInfo2 s, ItemInfo2 t) {
		Integer left = s.price;
		return left.compareTo(t.price);
	}
	@Override
	public int compare(Object o1, Object o2) {
		return compareIndex((ItemInfo2)o1, (ItemInfo2)o2);
	}
}
