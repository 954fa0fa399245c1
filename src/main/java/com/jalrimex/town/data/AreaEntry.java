/*
 * Plain holder with no constructor or logic. GameTables keeps an array of these, finds one by
 * shopId in findByIndex, and sorts a copy of the array for getSortedQuests.
 */
package com.jalrimex.town.data;

/**
 * Row of the background table (BackgroundTableData), made by ShopRecord.toData().
 * Columns: shopId background_id, name text_resource_id, description thumb_resource_name,
 * iconPath left_image_resource_name, category right_image_resource_name,
 * detail parts_image_resource_name, price money, stock coin, level sort, visible sale_flg.
 */
public class AreaEntry {
    public int shopId;
    public String name;
    public String description;
    public String iconPath;
    public String category;
    public String detail;
    public long price;
    public long stock;
    public int level;
    public boolean visible;
}
