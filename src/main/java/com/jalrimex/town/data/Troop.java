package com.jalrimex.town.data;

/**
 * harvestOccurTime is a long; the remaining fields are ints.
 */
public class Troop
{
    public int userBuildingId;
    public int buildingId;
    public int cropId;
    public long harvestOccurTime;
    public int xGrid;
    public int yGrid;
    public int itemId;
}
