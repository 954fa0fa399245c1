/*
 * SaveRecord subclass holding long start and end times and a BuildJob array.
 */
package com.jalrimex.town.data;

public class BuildQueue extends SaveRecord
{
    public long startTime;
    public long endTime;
    public BuildJob[] jobs;
}
