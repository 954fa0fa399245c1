/*
 * Orders BuildingInfo objects by ascending unlockCost; compare casts both arguments, so any other
 * type throws ClassCastException.
 */
package com.jalrimex.town.data;

import java.util.Comparator;

class BuildingPriorityComparator implements Comparator {
	public int comparePriority(BuildingInfo s, BuildingInfo t) {
		Integer left = s.unlockCost;
		return left.compareTo(t.unlockCost);
	}
	@Override
	public int compare(Object o1, Object o2) {
		return comparePriority((BuildingInfo)o1, (BuildingInfo)o2);
	}
}
