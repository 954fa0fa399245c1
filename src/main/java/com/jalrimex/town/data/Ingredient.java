/*
 * Public-field record with no behaviour; all three ints read 0 until assigned.
 */
package com.jalrimex.town.data;

/**
 * Row of the composite resource table (CompositeResourceTableData), made by PointRecord.toData().
 * Columns: pointId composite_id, x item_id, y item_count.
 */
public class Ingredient {
    public int pointId;
    public int x;
    public int y;
}
