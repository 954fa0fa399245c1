/*
 * Holds four ints: attack, defense, speed and hp.
 */
package com.jalrimex.town.data;

public class Stats
{
    public int attack;
    public int defense;
    public int speed;
    public int hp;
}
