package com.jalrimex.town.data;

/**
 * xp is a long; the remaining stats are ints.
 */
public class Troop
{
    public int kind;
    public int count;
    public int level;
    public long xp;
    public int hp;
    public int atk;
    public int def;
}
