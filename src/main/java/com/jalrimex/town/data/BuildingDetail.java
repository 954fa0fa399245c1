/*
 * Plain holder. GameTables.findRank matches on buildingId. findBackgroundByName turns one row into
 * an Award: thumbId becomes the name string, sizeId the drawable, level the target count, sellable
 * the building and exchangeable the item.
 */
package com.jalrimex.town.data;

/**
 * Row of the quest table (QuestTableData), made by BuildingRecord2.toDetail().
 * Columns: buildingId quest_id, nameId quest_type, thumbId name_id, sizeId thumb_id,
 * size trg_level, attribute trg_quest_id, level clear_count, levelMax clear_coin,
 * buildMax bonus_money, happiness bonus_coin, sort bonus_exp, sellable bonus_building_id,
 * exchangeable bonus_item_id, newFlag bonus_item_count, version version.
 */
public class BuildingDetail {
    public int buildingId;
    public int nameId;
    public String thumbId;
    public String sizeId;
    public int size;
    public int attribute;
    public long level;
    public long levelMax;
    public long buildMax;
    public long happiness;
    public long sort;
    public int sellable;
    public int exchangeable;
    public int newFlag;
    public int version;
}
