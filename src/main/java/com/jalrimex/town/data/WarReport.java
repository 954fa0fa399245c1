/*
 * SaveRecord subclass with long start and end times, BuildJob events and two ArmyGroup arrays.
 */
package com.jalrimex.town.data;

public class WarReport extends SaveRecord
{
    public long startTime;
    public long endTime;
    public BuildJob[] events;
    public ArmyGroup[] attackers;
    public ArmyGroup[] defenders;
}
