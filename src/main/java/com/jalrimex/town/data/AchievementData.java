/*
 * Holds one daily quest row in public fields. The field names do not match the columns they carry,
 * so the mapping in the class comment applies; for example, goldReward holds begin_level.
 */
package com.jalrimex.town.data;

/**
 * Row of the daily quest table (DailyQuestTableData), made by AchievementRecord.toData().
 * Columns: achievementId quest_id, key name_id, name thumb_id, goldReward begin_level,
 * gemReward end_level, starReward clear_count, progressFirst bonus_money,
 * progressSecond bonus_coin, target bonus_exp, bonus bonus_building_id,
 * rankNumber bonus_item_id, timeLimit bonus_item_count.
 */
public class AchievementData {
    public int achievementId;
    public String key;
    public String name;
    public int goldReward;
    public int gemReward;
    public long starReward;
    public long progressFirst;
    public long progressSecond;
    public long target;
    public int bonus;
    public int rankNumber;
    public int timeLimit;
}
