/*
 * Holds a label string with int count and capacity; Barracks extends it.
 */
package com.jalrimex.town.data;

public class Unit
{
    public String label;
    public int count;
    public int capacity;
}
