/*
 * Keeps three fixed rectangles as Rect2 values, and getRegions returns the shared static array
 * itself.
 */
package com.jalrimex.town.atlas;

public class MenuRegions {
    protected static final Rect2[] regions = new Rect2[]{new Rect2(0, 0, 288, 216), new Rect2(288, 0, 512, 384), new Rect2(0, 384, 576, 432)};

    public static final Rect2[] getRegions() {
        return regions;
    }
}
