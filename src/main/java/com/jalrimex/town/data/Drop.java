/*
 * Holds int item, count, rarity and weight plus a long expires.
 */
package com.jalrimex.town.data;

public class Drop
{
    public int item;
    public int count;
    public int rarity;
    public int weight;
    public long expires;
}
