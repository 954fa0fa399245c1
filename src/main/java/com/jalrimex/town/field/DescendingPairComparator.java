/*
 * Orders android.util.Pair values by their Integer second element, largest first.
 */
package com.jalrimex.town.field;

import android.util.Pair;

import java.util.Comparator;

class DescendingPairComparator implements Comparator {
    final FieldLayer owner;

    DescendingPairComparator(FieldLayer owner) {
        this.owner = owner;
    }

    /**
     * Negates compareTo, so seconds 3 and 7 give 1 and the pair holding 7 sorts first. A null
     * second throws NullPointerException, and a non-Integer one throws ClassCastException.
     */
    public int compareSecondDesc(Pair left, Pair right) {
        return -((Integer) left.second).compareTo((Integer) right.second);
    }

    @Override
    public int compare(Object x0, Object x1) {
        return compareSecondDesc((Pair) x0, (Pair) x1);
    }
}
