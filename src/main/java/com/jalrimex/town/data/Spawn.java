/*
 * Holds an int kind and long start and end values.
 */
package com.jalrimex.town.data;

public class Spawn
{
    public int kind;
    public long start;
    public long end;
}
