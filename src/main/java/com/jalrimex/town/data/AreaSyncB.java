/*
 * SaveRecord subclass with only Counter2 areas and Character quests arrays.
 */
package com.jalrimex.town.data;

public class AreaSyncB extends SaveRecord {
    public Counter2[] areas;
    public Character[] quests;
}
