package com.jalrimex.town.data;

public class BuildingRecord {
    public long awardId;
    public String awardRank;
    public String nameId;
    public String text1Id;
    public String text2Id;
    public String thumb1Id;
    public String thumb2Id;
    public long clearCount;
    public long bonusMoney;
    public long bonusCoin;
    public long bonusExp;
    public long bonusBuilding;
    public String version;
    public String isNew;

    /**
     * Converts this row into an {@link AwardLevel}.
     */
    public AwardLevel toData() {
        AwardLevel bldg = new AwardLevel();
        bldg.buildingId = (int) awardId;
        // For example, "AWARD_RANK_GOLD" gives 3 and "1" gives 2.
        bldg.name = MasterParser.parseAwardRank(awardRank);  // resolve rank value
        bldg.sizeType = MasterParser.passThrough(nameId);
        bldg.attrType = MasterParser.passThrough(text1Id);
        bldg.categoryType = MasterParser.passThrough(text2Id);
        bldg.typeName = MasterParser.passThroughText(thumb1Id);
        bldg.description = MasterParser.passThroughText(thumb2Id);
        bldg.cost = clearCount;
        bldg.buildTime = bonusMoney;
        bldg.maxLevel = bonusCoin;
        bldg.capacity = bonusExp;
        bldg.rank = (int) bonusBuilding;
        // version is read as a version code, so animType is -1 when the text is not recognised.
        bldg.animType = MasterParser.parseVersion(version);
        // The result is true only for "true" in any letter case. Null or any other text gives
        // false.
        bldg.sellable = Boolean.valueOf(isNew);
        return bldg;
    }
}
