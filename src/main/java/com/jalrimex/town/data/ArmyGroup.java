/*
 * A bare record of one reward slot's amounts, item counts and rarity, filled by whoever creates
 * it.
 */
package com.jalrimex.town.data;

public class ArmyGroup
{
    public int index;
    public long exp;
    public long money;
    public long coin;
    public int buildingId;
    public int itemId;
    public int itemQuantity;
    public int rareRank;
    public int restCount;
}
