/*
 * Holds a static table of tile rectangles and turns one, chosen by index, into the value returned
 * by a.a.j.d.a.
 */
package com.jalrimex.town.atlas;

public class TileRegions {
    /**
     * Tiles in a row share one y value and pack left to right, so each x is the previous x plus
     * its width. For example, index 2 is (384, 0, 288, 192), right after two 192-wide tiles.
     */
    protected static final Region[] tiles = new Region[]{new Region(0, 0, 192, 192), new Region(192, 0, 192, 192), new Region(384, 0, 288, 192), new Region(672, 0, 336, 192), new Region(0, 192, 144, 96), new Region(144, 192, 144, 96), new Region(288, 192, 144, 96), new Region(432, 192, 192, 96), new Region(624, 192, 144, 96), new Region(768, 192, 144, 96), new Region(0, 288, 144, 96), new Region(144, 288, 144, 96), new Region(288, 288, 144, 96), new Region(432, 288, 144, 96), new Region(576, 288, 144, 96), new Region(720, 288, 144, 96), new Region(864, 288, 144, 96), new Region(0, 384, 144, 96), new Region(144, 384, 144, 96), new Region(288, 384, 144, 96), new Region(432, 384, 144, 96), new Region(576, 384, 144, 96), new Region(720, 384, 144, 96), new Region(864, 384, 144, 96), new Region(0, 480, 192, 96), new Region(192, 480, 144, 96), new Region(336, 480, 144, 96), new Region(480, 480, 144, 96), new Region(624, 480, 144, 96), new Region(768, 480, 144, 96), new Region(0, 576, 144, 96)};

    /**
     * A negative index, or one at or past the array length, throws ArrayIndexOutOfBoundsException.
     */
    public static final a.a.j.d getTileRect(int tileIndex) {
        return a.a.j.d.a(tiles[tileIndex].x, tiles[tileIndex].y, tiles[tileIndex].width, tiles[tileIndex].height);
    }
}
