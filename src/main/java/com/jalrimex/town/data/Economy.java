/*
 * Has the same six resource fields and types as Balance, in a separate class.
 */
package com.jalrimex.town.data;

public class Economy
{
    public int wood;
    public int stone;
    public int iron;
    public long food;
    public long gold;
    public long gems;
}
