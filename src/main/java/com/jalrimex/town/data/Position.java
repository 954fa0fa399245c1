/*
 * Holds an int x and an int y, both zero by default.
 */
package com.jalrimex.town.data;

public class Position
{
    public int x;
    public int y;
}
