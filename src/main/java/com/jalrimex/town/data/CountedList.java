/*
 * SaveRecord subclass with an int count and a Character entries array.
 */
package com.jalrimex.town.data;

public class CountedList extends SaveRecord
{
    public int count;
    public Character[] entries;
}
