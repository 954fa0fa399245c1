package com.jalrimex.town.data;

public class QuestRecord {
    public long questId;
    public String name;
    public String typeName;
    public String categoryName;
    public String epochName;
    public String kindName;
    public long targetCount;
    public long amount;
    public long rewardId;
    public long expReward;
    public long minLevel;
    public long maxLevel;
    public long requiredCount;
    public long weight;
    public long priority;
    public String nextQuestId;
    public String repeatable;

    /**
     * Converts this row into a {@link CropInfo}.
     */
    public CropInfo toData() {
        // typeName is kept as text. categoryName is read as a crop category, epochName as an
        // epoch, kindName as a currency and nextQuestId as a version code. Each gives -1 when
        // unrecognised. Only weight keeps its long width.
        CropInfo quest = new CropInfo();
        quest.questId = (int) questId;
        quest.name = MasterParser.passThrough(name);
        quest.typeName = MasterParser.passThroughText(typeName);
        quest.categoryName = MasterParser.parseCropCategory(categoryName);
        quest.epochName = MasterParser.parseEpoch(epochName);
        quest.kindName = MasterParser.parseCurrency(kindName);
        quest.targetCount = (int) targetCount;
        quest.amount = (int) amount;
        quest.rewardId = (int) rewardId;
        quest.expReward = (int) expReward;
        quest.minLevel = (int) minLevel;
        quest.maxLevel = (int) maxLevel;
        quest.requiredCount = (int) requiredCount;
        quest.weight = weight;
        quest.priority = (int) priority;
        quest.nextQuestId = MasterParser.parseVersion(nextQuestId);
        // Null or any text other than "true" gives false.
        quest.repeatable = Boolean.valueOf(repeatable);
        return quest;
    }
}
