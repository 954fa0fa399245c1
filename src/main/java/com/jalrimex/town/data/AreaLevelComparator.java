/*
 * Orders AreaEntry objects by ascending level, casting the raw compare arguments to AreaEntry
 * first.
 */
package com.jalrimex.town.data;

import java.util.Comparator;

class AreaLevelComparator implements Comparator {
	public int compareLevel(AreaEntry s, AreaEntry t) {
		Integer left = s.level;
		return left.compareTo(t.level);
	}
	@Override
	public int compare(Object o1, Object o2) {
		return compareLevel((AreaEntry)o1, (AreaEntry)o2);
	}
}
