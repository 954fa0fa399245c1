/*
 * SaveRecord subclass whose building arrays start empty and whose TownObject fields start as new
 * instances. These four fields therefore stay non-null unless reassigned.
 */
package com.jalrimex.town.data;

public class LevelSync extends SaveRecord {
    public int level;
    public Character[] levelQuests;
    public BuildingInstance[] addSubBuildings = new BuildingInstance[0];
    public BuildingInstance[] addFieldBuildings = new BuildingInstance[0];
    public TownObject itemUpdate = new TownObject();
    public TownObject userStatus = new TownObject();
}
