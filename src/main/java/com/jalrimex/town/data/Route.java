/*
 * Public-field holder: an id, three long amounts, building and item ids, no behaviour.
 */
package com.jalrimex.town.data;

public class Route
{
    public int awardId;
    public long exp;
    public long money;
    public long coin;
    public int buildingId;
    public int itemId;
    public int itemQuantity;
    public int trophyClass;
}
