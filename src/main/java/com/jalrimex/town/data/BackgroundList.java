/*
 * BuildingRecord2 array named backgrounds, alongside a long timestamp field.
 */
package com.jalrimex.town.data;

public class BackgroundList {
    public BuildingRecord2[] backgrounds;
    public long timestamp;
}
