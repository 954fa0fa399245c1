package com.jalrimex.town.data;

public class PointRecord {
    public long compositeId;
    public long itemId;
    public long itemCount;

    /** Converts to {@link Ingredient}. */
    public Ingredient toData() {
        // The values are narrowed from long to int. Values outside the int range wrap.
        Ingredient entry = new Ingredient();
        entry.pointId = (int) compositeId;
        entry.x = (int) itemId;
        entry.y = (int) itemCount;

        return entry;
    }
}
