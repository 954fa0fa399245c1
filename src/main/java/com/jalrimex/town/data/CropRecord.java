/*
 * Copies one crop row into a BuildingEntry2: mapNo, areaNum and level are narrowed to int, while
 * money, friend and coin keep their long values.
 */
package com.jalrimex.town.data;

public class CropRecord {
    public long mapNo;
    public long areaNum;
    public long level;
    public long money;
    public long friend;
    public long coin;

    /**
     * Converts this row into a {@link BuildingEntry2}.
     */
    public BuildingEntry2 toData() {
        BuildingEntry2 crop = new BuildingEntry2();
        crop.seedCost = (int) mapNo;
        crop.growSeconds = (int) areaNum;
        crop.harvestSeconds = (int) level;
        crop.sellPrice = money;
        crop.expReward = friend;
        crop.unlockLevel = coin;
        return crop;
    }
}
