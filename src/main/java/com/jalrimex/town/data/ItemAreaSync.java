/*
 * The same arrays as AreaSync minus buildings: Counter2, Character and Animal.
 */
package com.jalrimex.town.data;

public class ItemAreaSync extends SaveRecord {
    public Counter2[] areas;
    public Character[] quests;
    public Animal[] items;
}
