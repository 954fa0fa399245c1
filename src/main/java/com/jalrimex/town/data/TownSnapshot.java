/*
 * SaveRecord subclass with ExtendedStats player, Counter2 houses and Cell2 resources.
 */
package com.jalrimex.town.data;

public class TownSnapshot extends SaveRecord
{
    public ExtendedStats player;
    public Counter2[] houses;
    public Cell2[] resources;
}
