/*
 * Holds int x, y, width and height, all zero by default.
 */
package com.jalrimex.town.data;

public class Rect2
{
    public int x;
    public int y;
    public int width;
    public int height;
}
