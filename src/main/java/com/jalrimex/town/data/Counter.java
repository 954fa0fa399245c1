/*
 * Mutable holder for a single int value, zero by default.
 */
package com.jalrimex.town.data;

public class Counter
{
    public int value;
}
