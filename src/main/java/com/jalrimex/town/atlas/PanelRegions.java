package com.jalrimex.town.atlas;

public class PanelRegions {
    /**
     * The third region starts at y 360, directly below the second (0 + 360).
     */
    protected static final PanelRect[] regions = new PanelRect[]{new PanelRect(0, 0, 288, 264), new PanelRect(288, 0, 512, 360), new PanelRect(0, 360, 576, 456)};

    public static final PanelRect[] getRegions() {
        return regions;
    }
}
