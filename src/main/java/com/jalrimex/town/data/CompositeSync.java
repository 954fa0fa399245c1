/*
 * SaveRecord subclass with Range, Dimensions, Character and Cell arrays.
 */
package com.jalrimex.town.data;

public class CompositeSync extends SaveRecord {
    public Range[] composites;
    public Dimensions[] dimensions;
    public Character[] quests;
    public Cell[] buildings;
}
