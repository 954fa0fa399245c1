/*
 * SaveRecord subclass with only Character quests and Animal items arrays.
 */
package com.jalrimex.town.data;

public class MapSyncB extends SaveRecord {
    public Character[] quests;
    public Animal[] items;
}
