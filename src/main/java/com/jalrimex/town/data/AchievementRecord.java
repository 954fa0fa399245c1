package com.jalrimex.town.data;

public class AchievementRecord {
    public long achievementId;
    public String key;
    public String name;
    public long goldReward;
    public long gemReward;
    public long starReward;
    public long progressFirst;
    public long progressSecond;
    public long target;
    public long bonus;
    public long rankNumber;
    public long timeLimit;

    /**
     * Converts this row into an {@link AchievementData}.
     */
    public AchievementData toData() {
        // starReward, progressFirst, progressSecond and target keep their long values. All the
        // other numbers are narrowed to int. key and name are stored unchanged.
        AchievementData data = new AchievementData();
        data.achievementId = (int) achievementId;
        data.key = MasterParser.passThrough(key);
        data.name = MasterParser.passThroughText(name);
        data.goldReward = (int) goldReward;
        data.gemReward = (int) gemReward;
        data.starReward = starReward;
        data.progressFirst = progressFirst;
        data.progressSecond = progressSecond;
        data.target = target;
        data.bonus = (int) bonus;
        data.rankNumber = (int) rankNumber;
        data.timeLimit = (int) timeLimit;
        return data;
    }
}
