/*
 * Mutable x, y, width and height holder used by MenuRegions; the constructor stores its values
 * without any checks.
 */
package com.jalrimex.town.atlas;

public class Rect2 {
    public int height;
    public int width;
    public int x;
    public int y;

    public Rect2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
