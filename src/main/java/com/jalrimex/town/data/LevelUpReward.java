/*
 * Plain public-field holder: a level, three long amounts, and item and building id-quantity pairs.
 */
package com.jalrimex.town.data;

public class LevelUpReward
{
    public int level;
    public long exp;
    public long money;
    public long coin;
    public int itemId;
    public int itemQuantity;
    public int buildingId;
    public int buildingQuantity;
}
