/*
 * SaveRecord subclass holding Counter2 areas and Character quests, like AreaSyncB.
 */
package com.jalrimex.town.data;

public class LevelAreaSync extends SaveRecord {
    public Counter2[] areas;
    public Character[] quests;
}
