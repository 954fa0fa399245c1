/*
 * Mutable holder for a single int count, 0 when built without an argument.
 */
package com.jalrimex.town.data;

public class CountRecord
{
    public int count;

    public CountRecord() {}

    public CountRecord(int count)
    {
        this.count = count;
    }
}
