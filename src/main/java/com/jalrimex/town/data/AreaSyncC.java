/*
 * Same two fields as AreaSyncB: Counter2 areas and Character quests.
 */
package com.jalrimex.town.data;

public class AreaSyncC extends SaveRecord {
    public Counter2[] areas;
    public Character[] quests;
}
