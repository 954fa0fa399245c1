/*
 * SaveRecord subclass with Cell2 cells, Character quests and Cell buildings.
 */
package com.jalrimex.town.data;

public class QuestSync extends SaveRecord {
    public Cell2[] cells;
    public Character[] quests;
    public Cell[] buildings;
}
