/*
 * SaveRecord subclass with Cell buildings and an Animal array named areas.
 */
package com.jalrimex.town.data;

public class BuildingSync extends SaveRecord {
    public Cell[] buildings;
    public Animal[] areas;
}
