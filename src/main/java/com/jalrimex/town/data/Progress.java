/*
 * Holds long current and max values plus a Milestone array.
 */
package com.jalrimex.town.data;

public class Progress
{
    public long current;
    public long max;
    public Milestone[] milestones;
}
