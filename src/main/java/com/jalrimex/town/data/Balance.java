/*
 * Holds wood, stone and iron as ints, and food, gold and gems as longs.
 */
package com.jalrimex.town.data;

public class Balance
{
    public int wood;
    public int stone;
    public int iron;
    public long food;
    public long gold;
    public long gems;
}
