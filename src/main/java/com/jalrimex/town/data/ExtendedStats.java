/*
 * BaseStats plus one int, bonus; all other stats are inherited.
 */
package com.jalrimex.town.data;

public class ExtendedStats extends BaseStats {
    public int bonus;
}
