/*
 * Keeps three fixed x, y, width and height rectangles, and getRegions returns the shared static
 * array itself.
 */
package com.jalrimex.town.atlas;

public class HudRegions {
    protected static final Region[] regions = new Region[]{new Region(0, 0, 288, 216), new Region(288, 0, 512, 336), new Region(0, 336, 576, 360)};

    public static final Region[] getRegions() {
        return regions;
    }
}
