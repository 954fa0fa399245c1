package com.jalrimex.town.atlas;

import engine.core.types.Rect;

public class TileRegions {
    /**
     * Tiles in a row sit side by side, each x being the previous x plus width, e.g. 384 + 288 =
     * 672.
     */
    protected static final TileRect[] tiles = new TileRect[]{new TileRect(0, 0, 192, 192), new TileRect(192, 0, 192, 192), new TileRect(384, 0, 288, 192), new TileRect(672, 0, 336, 192), new TileRect(0, 192, 144, 96), new TileRect(144, 192, 144, 96), new TileRect(288, 192, 144, 96), new TileRect(432, 192, 192, 96), new TileRect(624, 192, 144, 96), new TileRect(768, 192, 144, 96), new TileRect(0, 288, 144, 96), new TileRect(144, 288, 144, 96), new TileRect(288, 288, 144, 96), new TileRect(432, 288, 144, 96), new TileRect(576, 288, 144, 96), new TileRect(720, 288, 144, 96), new TileRect(864, 288, 144, 96), new TileRect(0, 384, 144, 96), new TileRect(144, 384, 144, 96), new TileRect(288, 384, 144, 96), new TileRect(432, 384, 144, 96), new TileRect(576, 384, 144, 96), new TileRect(720, 384, 144, 96), new TileRect(864, 384, 144, 96), new TileRect(0, 480, 192, 96), new TileRect(192, 480, 144, 96), new TileRect(336, 480, 144, 96), new TileRect(480, 480, 144, 96), new TileRect(624, 480, 144, 96), new TileRect(768, 480, 144, 96), new TileRect(0, 576, 144, 96)};

    /**
     * tileIndex must be 0 to 30; other values throw ArrayIndexOutOfBoundsException.
     */
    public static final Rect getTileRect(int tileIndex) {
        return Rect.make(tiles[tileIndex].x, tiles[tileIndex].y, tiles[tileIndex].width, tiles[tileIndex].height);
    }
}
