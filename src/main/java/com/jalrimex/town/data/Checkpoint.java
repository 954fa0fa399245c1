/*
 * Holds an int stage and long start and end values.
 */
package com.jalrimex.town.data;

public class Checkpoint
{
    public int stage;
    public long start;
    public long end;
}
