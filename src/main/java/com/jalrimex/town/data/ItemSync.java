/*
 * SaveRecord subclass with an Animal items array and a Dimensions array.
 */
package com.jalrimex.town.data;

public class ItemSync extends SaveRecord {
    public Animal[] items;
    public Dimensions[] dimensions;
}
