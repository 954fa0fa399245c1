/*
 * Orders CropStorageItem objects ascending by width; compare casts both arguments, so any other
 * element type throws ClassCastException while sorting.
 */
package com.jalrimex.town.data;

import java.util.Comparator;

// CropStorageItemソート用の比較クラス

class CropStorageItemComparator implements Comparator
{
	// 比較処理

	public int compareByIndex(CropStorageItem o1, CropStorageItem o2) {

		Integer v1 = Integer.valueOf(o1.width);
		Integer v2 = Integer.valueOf(o2.width);

		return v1.compareTo(v2);
	}

	// コンパレータ

	@Override
	public int compare(Object o1, Object o2) {

		return compareByIndex((CropStorageItem)o1, (CropStorageItem)o2);
	}

}
