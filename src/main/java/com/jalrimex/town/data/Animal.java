/*
 * Holds one user building's gains and costs in public fields, set one by one after the no-argument
 * construction.
 */
package com.jalrimex.town.data;

public class Animal
{
    public int userBuildingId;
    public long exp;
    public long money;
    public long coin;
    public long consumeMoney;
    public long consumeCoin;
    public int itemId;
    public long gashaPoint;
}
