/*
 * Holds three public ints, x, y and level, all zero by default.
 */
package com.jalrimex.town.data;

public class Cell
{
    public int x;
    public int y;
    public int level;
}
