/*
 * Holds a pair of long values, start and end.
 */
package com.jalrimex.town.data;

public class Window
{
    public long start;
    public long end;
}
