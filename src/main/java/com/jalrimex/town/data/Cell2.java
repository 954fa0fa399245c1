/*
 * Five ints (left, top, width, height, level), used by CellSync and QuestSync.
 */
package com.jalrimex.town.data;

public class Cell2 {
    public int left;
    public int top;
    public int width;
    public int height;
    public int level;
}
