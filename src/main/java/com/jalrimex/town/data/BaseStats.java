/*
 * Three long time fields and four int stats; ExtendedStats adds bonus.
 */
package com.jalrimex.town.data;

public class BaseStats {
    public long createdTime;
    public long updatedTime;
    public long totalTime;
    public int hp;
    public int attack;
    public int defense;
    public int speed;
}
