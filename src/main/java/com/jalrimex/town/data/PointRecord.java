package com.jalrimex.town.data;

public class PointRecord {
    public long pointId;
    public long x;
    public long y;

    /** Converts to {@link Ingredient}. */
    public Ingredient toData() {
        // Coordinates are narrowed from long to int. Values outside the int range wrap.
        Ingredient entry = new Ingredient();
        entry.pointId = (int) pointId;
        entry.x = (int) x;
        entry.y = (int) y;

        return entry;
    }
}
