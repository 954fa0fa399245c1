package com.jalrimex.town.data;

public class BuildingRecord {
    public long buildingId;
    public String name;
    public String sizeType;
    public String attrType;
    public String categoryType;
    public String typeName;
    public String description;
    public long cost;
    public long buildTime;
    public long maxLevel;
    public long capacity;
    public long rank;
    public String animType;
    public String sellable;

    /**
     * Converts this row into an {@link AwardLevel}.
     */
    public AwardLevel toData() {
        AwardLevel bldg = new AwardLevel();
        bldg.buildingId = (int) buildingId;
        // For example, "AWARD_RANK_GOLD" gives 3 and "1" gives 2.
        bldg.name = MasterParser.parseAwardRank(name);  // resolve rank value
        bldg.sizeType = MasterParser.passThrough(sizeType);
        bldg.attrType = MasterParser.passThrough(attrType);
        bldg.categoryType = MasterParser.passThrough(categoryType);
        bldg.typeName = MasterParser.passThroughText(typeName);
        bldg.description = MasterParser.passThroughText(description);
        bldg.cost = cost;
        bldg.buildTime = buildTime;
        bldg.maxLevel = maxLevel;
        bldg.capacity = capacity;
        bldg.rank = (int) rank;
        // animType is read as a version code, so it is -1 when the text is not recognised.
        bldg.animType = MasterParser.parseVersion(animType);
        // The result is true only for "true" in any letter case. Null or any other text gives
        // false.
        bldg.sellable = Boolean.valueOf(sellable);
        return bldg;
    }
}
