/*
 * Plain holder. GameTables.findLink matches a row on seedCost and growSeconds together, taking
 * them as the map number and the area number.
 */
package com.jalrimex.town.data;

/**
 * Row of the area table (AreaTableData), made by CropRecord.toData().
 * Columns: seedCost map_no, growSeconds area_num, harvestSeconds level, sellPrice money,
 * expReward friend, unlockLevel coin.
 */
public class BuildingEntry2 {
    public int seedCost;
    public int growSeconds;
    public int harvestSeconds;
    public long sellPrice;
    public long expReward;
    public long unlockLevel;
}
