/*
 * SaveRecord subclass grouping Dimensions, Character and Cell arrays in one payload.
 */
package com.jalrimex.town.data;

public class AwardSync extends SaveRecord {
    public Dimensions[] dimensions;
    public Character[] quests;
    public Cell[] buildings;
}
