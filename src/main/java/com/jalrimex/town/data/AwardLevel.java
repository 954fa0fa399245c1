/*
 * No logic. GameTables holds these rows in one array. findCombo returns the first row whose
 * buildingId and name both match, and getMissionsOfType collects every row that shares a
 * buildingId, in table order.
 */
package com.jalrimex.town.data;

/**
 * Row of the award table (AwardTableData), made by BuildingRecord.toData().
 * Columns: buildingId award_id, name award_rank, sizeType name_id, attrType text1_id,
 * categoryType text2_id, typeName thumb1_id, description thumb2_id, cost clear_count,
 * buildTime bonus_money, maxLevel bonus_coin, capacity bonus_exp, rank bonus_building,
 * animType version, sellable is_new.
 */
public class AwardLevel {
    public int buildingId;
    /**
     * Compared as the rank number in GameTables.findCombo, so it is an int and not text.
     */
    public int name;
    public String sizeType;
    public String attrType;
    public String categoryType;
    public String typeName;
    public String description;
    public long cost;
    public long buildTime;
    public long maxLevel;
    public long capacity;
    public int rank;
    public int animType;
    public boolean sellable;
}
