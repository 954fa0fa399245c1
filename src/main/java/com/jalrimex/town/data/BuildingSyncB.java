/*
 * SaveRecord subclass carrying Character quests, Cell buildings and Animal items.
 */
package com.jalrimex.town.data;

public class BuildingSyncB extends SaveRecord {
    public Character[] quests;
    public Cell[] buildings;
    public Animal[] items;
}
