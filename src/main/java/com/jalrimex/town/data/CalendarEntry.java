/*
 * A record of one day's reward in a sequence: currency amounts plus granted building and item
 * counts.
 */
package com.jalrimex.town.data;

public class CalendarEntry
{
    public int index;
    public int day;
    public int exp;
    public int money;
    public int coin;
    public int buildingId;
    public int buildingQuantity;
    public int itemId;
    public int itemQuantity;
    public int type;
}
