/*
 * CropRecord array named items, paired with a long timestamp field.
 */
package com.jalrimex.town.data;

public class ItemList2 {
    public CropRecord[] items;
    public long timestamp;
}
