/*
 * Mutable x, y, width and height holder for the atlas tables; the constructor stores its values
 * without any checks.
 */
package com.jalrimex.town.atlas;

public class Region {
    public int height;
    public int width;
    public int x;
    public int y;

    public Region(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
