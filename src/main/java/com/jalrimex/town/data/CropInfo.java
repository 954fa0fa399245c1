/*
 * Plain holder. GameTables.getCrop and hasCrop match questId as the crop id. getCropsByType keeps
 * the rows whose categoryName equals the category, then sorts them with CropOrderComparator.
 * weight is the only long column.
 */
package com.jalrimex.town.data;

/**
 * Row of the crop master table (CropTableData), made by QuestRecord.toData().
 * Columns: questId crop_id, name name_id, typeName thumb_id, categoryName category,
 * epochName epoch, kindName currency, targetCount money, amount coin, rewardId item_id,
 * expReward item_count, minLevel level, maxLevel proceed_money, requiredCount proceed_exp,
 * weight proceed_time, priority sort, nextQuestId version, repeatable is_new.
 */
public class CropInfo {
    public int questId;
    public String name;
    public String typeName;
    public int categoryName;
    public int epochName;
    public int kindName;
    public int targetCount;
    public int amount;
    public int rewardId;
    public int expReward;
    public int minLevel;
    public int maxLevel;
    public int requiredCount;
    public long weight;
    public int priority;
    public int nextQuestId;
    public boolean repeatable;
}
