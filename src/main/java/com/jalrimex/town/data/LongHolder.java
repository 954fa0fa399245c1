/*
 * Mutable holder for a single long value, zero by default.
 */
package com.jalrimex.town.data;

public class LongHolder
{
    public long value;
}
