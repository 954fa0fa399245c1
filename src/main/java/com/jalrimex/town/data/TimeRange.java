/*
 * Three longs: start, end and duration. No code here derives one from the others.
 */
package com.jalrimex.town.data;

public class TimeRange {
    public long start;
    public long end;
    public long duration;
}
