/*
 * Public-field record; map values by the column list above, not by the field names, which often
 * differ from their columns.
 */
package com.jalrimex.town.data;

/**
 * Row of the item master table (ItemTableData), made by TicketRecord.toData().
 * Columns: ticketId item_id, name name_id, description thumb_id, categoryName category,
 * useName usetype, price sort, iconName version.
 */
public class ItemInfo2 {
    public int ticketId;
    public String name;
    public String description;
    public int categoryName;
    public int useName;
    public int price;
    public int iconName;
}
