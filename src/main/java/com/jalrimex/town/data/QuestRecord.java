package com.jalrimex.town.data;

public class QuestRecord {
    public long cropId;
    public String nameId;
    public String thumbId;
    public String category;
    public String epoch;
    public String currency;
    public long money;
    public long coin;
    public long itemId;
    public long itemCount;
    public long level;
    public long proceedMoney;
    public long proceedExp;
    public long proceedTime;
    public long sort;
    public String version;
    public String isNew;

    /**
     * Converts this row into a {@link CropInfo}.
     */
    public CropInfo toData() {
        // thumbId is kept as text. category is read as a crop category, epoch as an epoch,
        // currency as a currency and version as a version code. Each gives -1 when
        // unrecognised. Only proceedTime keeps its long width.
        CropInfo quest = new CropInfo();
        quest.questId = (int) cropId;
        quest.name = MasterParser.passThrough(nameId);
        quest.typeName = MasterParser.passThroughText(thumbId);
        quest.categoryName = MasterParser.parseCropCategory(category);
        quest.epochName = MasterParser.parseEpoch(epoch);
        quest.kindName = MasterParser.parseCurrency(currency);
        quest.targetCount = (int) money;
        quest.amount = (int) coin;
        quest.rewardId = (int) itemId;
        quest.expReward = (int) itemCount;
        quest.minLevel = (int) level;
        quest.maxLevel = (int) proceedMoney;
        quest.requiredCount = (int) proceedExp;
        quest.weight = proceedTime;
        quest.priority = (int) sort;
        quest.nextQuestId = MasterParser.parseVersion(version);
        // Null or any text other than "true" gives false.
        quest.repeatable = Boolean.valueOf(isNew);
        return quest;
    }
}
