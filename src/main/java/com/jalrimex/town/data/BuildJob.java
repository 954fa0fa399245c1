/*
 * A record of one bonus slot's price, currency gains and granted building and item counts.
 */
package com.jalrimex.town.data;

public class BuildJob
{
    public int bonusIndex;
    public long buyPoint;
    public long exp;
    public long money;
    public long coin;
    public int buildingId;
    public int buildingQuantity;
    public int itemId;
    public int itemQuantity;
}
