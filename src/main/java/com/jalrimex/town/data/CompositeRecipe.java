/*
 * Plain holder. GameTables.getBonus returns the first row whose eventId equals the composite id,
 * and getItemsOfType collects the ingredients for that id.
 */
package com.jalrimex.town.data;

/**
 * Row of the composite table (CompositeTableData), made by EventRecord.toData().
 * Columns: eventId composite_id, typeName category, startTime result_building_id,
 * endTime result_item_id, rewardCount sort, rankName version, active is_new.
 */
public class CompositeRecipe {
    public int eventId;
    public int typeName;
    public int startTime;
    public int endTime;
    public int rewardCount;
    public int rankName;
    public boolean active;
}
