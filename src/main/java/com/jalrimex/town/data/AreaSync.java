/*
 * SaveRecord subclass carrying Counter2, Character, Cell and Animal arrays together.
 */
package com.jalrimex.town.data;

public class AreaSync extends SaveRecord {
    public Counter2[] areas;
    public Character[] quests;
    public Cell[] buildings;
    public Animal[] items;
}
