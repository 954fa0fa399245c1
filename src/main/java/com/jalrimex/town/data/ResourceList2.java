/*
 * BuildingRecord array named resources, paired with a long timestamp.
 */
package com.jalrimex.town.data;

public class ResourceList2 {
    public BuildingRecord[] resources;
    public long timestamp;
}
