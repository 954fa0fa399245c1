/*
 * LocaleRecord array, an int count set apart from its length, and a timestamp.
 */
package com.jalrimex.town.data;

public class ItemCountList {
    public LocaleRecord[] items;
    public int count;
    public long timestamp;
}
