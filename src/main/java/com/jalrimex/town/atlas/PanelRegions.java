/*
 * Keeps three fixed Region rectangles, and getRegions returns the shared static array rather than
 * a copy.
 */
package com.jalrimex.town.atlas;

public class PanelRegions {
    protected static final Region[] regions = new Region[]{new Region(0, 0, 288, 264), new Region(288, 0, 512, 360), new Region(0, 360, 576, 456)};

    public static final Region[] getRegions() {
        return regions;
    }
}
