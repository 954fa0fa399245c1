/*
 * Extends Combatant with hp, attack, defense and rank ints and a boss flag.
 */
package com.jalrimex.town.data;

public class Soldier extends Combatant
{
    public int hp;
    public int attack;
    public int defense;
    public boolean boss;
    public int rank;
}
