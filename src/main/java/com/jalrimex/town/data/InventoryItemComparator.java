/*
 * Orders InventoryItem objects ascending by variant; compare casts both arguments, so any other
 * element type throws ClassCastException while sorting.
 */
package com.jalrimex.town.data;

import java.util.Comparator;

// InventoryItemソート用の比較クラス

class InventoryItemComparator implements Comparator
{
	// 比較処理

	public int compareByIndex(InventoryItem o1, InventoryItem o2) {

		Integer v1 = Integer.valueOf(o1.variant);
		Integer v2 = Integer.valueOf(o2.variant);

		return v1.compareTo(v2);
	}

	// コンパレータ

	@Override
	public int compare(Object o1, Object o2) {

		return compareByIndex((InventoryItem)o1, (InventoryItem)o2);
	}

}
