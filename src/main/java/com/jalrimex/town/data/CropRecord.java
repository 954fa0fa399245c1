package com.jalrimex.town.data;

public class CropRecord {
    public long seedCost;
    public long growSeconds;
    public long harvestSeconds;
    public long sellPrice;
    public long expReward;
    public long unlockLevel;

    /**
     * Converts this row into a {@link BuildingEntry2}.
     */
    public BuildingEntry2 toData() {
        BuildingEntry2 crop = new BuildingEntry2();
        crop.seedCost = (int) seedCost;
        crop.growSeconds = (int) growSeconds;
        crop.harvestSeconds = (int) harvestSeconds;
        crop.sellPrice = sellPrice;
        crop.expReward = expReward;
        crop.unlockLevel = unlockLevel;
        return crop;
    }
}
