/*
 * Holds a pair of long bounds, low and high.
 */
package com.jalrimex.town.data;

public class Range
{
    public long low;
    public long high;
}
