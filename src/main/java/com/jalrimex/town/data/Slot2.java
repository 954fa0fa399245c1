/*
 * Holds three ints: index, kind and count.
 */
package com.jalrimex.town.data;

public class Slot2
{
    public int index;
    public int kind;
    public int count;
}
