/*
 * Holds name and icon strings plus int level and power; Soldier extends it.
 */
package com.jalrimex.town.data;

public class Combatant
{
    public String name;
    public String icon;
    public int level;
    public int power;
}
