/*
 * SaveRecord subclass with Counter2 crops3, Character quests and Animal items arrays.
 */
package com.jalrimex.town.data;

public class CropSync extends SaveRecord {
    public Counter2[] crops3;
    public Character[] quests;
    public Animal[] items;
}
