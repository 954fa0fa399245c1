/*
 * Holds long started, duration and ends plus int level, progress and workers.
 */
package com.jalrimex.town.data;

public class TaskState
{
    public long started;
    public long duration;
    public long ends;
    public int level;
    public int progress;
    public int workers;
}
