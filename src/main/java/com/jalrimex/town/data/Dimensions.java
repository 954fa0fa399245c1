/*
 * Six ints (x, y, w, h, z, rotation), used by four sync records here.
 */
package com.jalrimex.town.data;

public class Dimensions {
    public int x;
    public int y;
    public int w;
    public int h;
    public int z;
    public int rotation;
}
