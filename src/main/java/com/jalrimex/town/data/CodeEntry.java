/*
 * Plain holder. GameTables.findByCode matches gachaId as the map number, and getBackgrounds
 * returns the whole array.
 */
package com.jalrimex.town.data;

/**
 * Row of the map table (MapTableData), made by GachaRecord.toData().
 * Columns: gachaId map_no, cost map_num, drawCount money_level, bonusRate money,
 * rate coin_level, ticketId coin, iconName version.
 */
public class CodeEntry {
    public int gachaId;
    public int cost;
    public int drawCount;
    public long bonusRate;
    public int rate;
    public long ticketId;
    public int iconName;
}
