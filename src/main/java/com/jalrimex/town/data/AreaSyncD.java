/*
 * Field-for-field identical to AreaSyncB and AreaSyncC, also extending SaveRecord.
 */
package com.jalrimex.town.data;

public class AreaSyncD extends SaveRecord {
    public Counter2[] areas;
    public Character[] quests;
}
