/*
 * Extends Unit with hp, armor, level and cost ints and a locked flag.
 */
package com.jalrimex.town.data;

public class Barracks extends Unit
{
    public int hp;
    public int armor;
    public int level;
    public boolean locked;
    public int cost;
}
