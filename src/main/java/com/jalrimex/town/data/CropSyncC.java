/*
 * Like CropSync, but its Counter2 array is named crops5 instead.
 */
package com.jalrimex.town.data;

public class CropSyncC extends SaveRecord {
    public Counter2[] crops5;
    public Character[] quests;
    public Animal[] items;
}
