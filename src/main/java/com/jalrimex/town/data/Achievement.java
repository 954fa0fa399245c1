/*
 * Public-field holder with an int stage, long progress and goal, and a completed flag.
 */
package com.jalrimex.town.data;

public class Achievement
{
    public int stage;
    public long progress;
    public long goal;
    public boolean completed;
}
