/*
 * Orders CropInfo objects by ascending priority, casting the raw compare arguments to CropInfo
 * before comparing the boxed values.
 */
package com.jalrimex.town.data;

import java.util.Comparator;

class CropOrderComparator implements Comparator {
	public int compareOrder(CropInfo s, CropInfo t) {
		Integer left = s.priority;
		return left.compareTo(t.priority);
	}
	@Override
	public int compare(Object o1, Object o2) {
		return compareOrder((CropInfo)o1, (CropInfo)o2);
	}
}
