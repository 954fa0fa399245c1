/*
 * SaveRecord subclass with Character quests, Cell buildings and an Animal array named cells.
 */
package com.jalrimex.town.data;

public class SyncDataB extends SaveRecord {
    public Character[] quests;
    public Cell[] buildings;
    public Animal[] cells;
}
