package com.jalrimex.town.data;

public class AchievementRecord {
    public long questId;
    public String nameId;
    public String thumbId;
    public long beginLevel;
    public long endLevel;
    public long clearCount;
    public long bonusMoney;
    public long bonusCoin;
    public long bonusExp;
    public long bonusBuildingId;
    public long bonusItemId;
    public long bonusItemCount;

    /**
     * Converts this row into an {@link AchievementData}.
     */
    public AchievementData toData() {
        // clearCount, bonusMoney, bonusCoin and bonusExp keep their long values. All the other
        // numbers are narrowed to int. nameId and thumbId are stored unchanged.
        AchievementData data = new AchievementData();
        data.achievementId = (int) questId;
        data.key = MasterParser.passThrough(nameId);
        data.name = MasterParser.passThroughText(thumbId);
        data.goldReward = (int) beginLevel;
        data.gemReward = (int) endLevel;
        data.starReward = clearCount;
        data.progressFirst = bonusMoney;
        data.progressSecond = bonusCoin;
        data.target = bonusExp;
        data.bonus = (int) bonusBuildingId;
        data.rankNumber = (int) bonusItemId;
        data.timeLimit = (int) bonusItemCount;
        return data;
    }
}
