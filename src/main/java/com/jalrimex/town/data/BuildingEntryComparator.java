/*
 * Orders BuildingEntry objects ascending by their left field; compare casts both arguments, so any
 * other element type throws ClassCastException while sorting.
 */
package com.jalrimex.town.data;

import java.util.Comparator;

// BuildingEntryソート用の比較クラス

class BuildingEntryComparator implements Comparator
{
	// 比較処理

	public int compareByIndex(BuildingEntry o1, BuildingEntry o2) {

		Integer v1 = Integer.valueOf(o1.left);
		Integer v2 = Integer.valueOf(o2.left);

		return v1.compareTo(v2);
	}

	// コンパレータ

	@Override
	public int compare(Object o1, Object o2) {

		return compareByIndex((BuildingEntry)o1, (BuildingEntry)o2);
	}

}
