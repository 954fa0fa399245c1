/*
 * One placed user building: its grid cell, level, profit factor, crop, item and amount, and the
 * times its construction, collection, upgrade, cleaning and harvest fall due.
 */
package com.jalrimex.town.data;

public class Character
{
    public int userBuildingId;
    public int buildingId;
    public int level;
    public float profitAmp;
    public long constructEndTime;
    public long collectOccurTime;
    public long upgradeEndTime;
    public long cleaningOccurTime;
    public int xGrid;
    public int yGrid;
    public int cropId;
    public long harvestOccurTime;
    public int itemId;
    public int amount;
}
