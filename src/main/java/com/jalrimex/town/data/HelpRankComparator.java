/*
 * Orders HelpEntry objects by ascending order field, casting the raw compare arguments to
 * HelpEntry first.
 */
package com.jalrimex.town.data;

import java.util.Comparator;

class HelpRankComparator implements Comparator {
	public int compareRank(HelpEntry s, HelpEntry t) {
		Integer left = s.order;
		return left.compareTo(t.order);
	}
	@Override
	public int compare(Object o1, Object o2) {
		return compareRank((HelpEntry)o1, (HelpEntry)o2);
	}
}
