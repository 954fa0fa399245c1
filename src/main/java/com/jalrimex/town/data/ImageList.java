/*
 * ShopRecord array named images, paired with a long timestamp field.
 */
package com.jalrimex.town.data;

public class ImageList {
    public ShopRecord[] images;
    public long timestamp;
}
