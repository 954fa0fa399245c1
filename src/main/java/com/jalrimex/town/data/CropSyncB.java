/*
 * Like CropSync, but its Counter2 array is named crops4 instead.
 */
package com.jalrimex.town.data;

public class CropSyncB extends SaveRecord {
    public Counter2[] crops4;
    public Character[] quests;
    public Animal[] items;
}
