package com.jalrimex.town.data;

public class TripleTextRecord {
    public long tripleId;
    public String first;
    public String second;
    public String third;

    /** Converts to {@link LabelList}. */
    public LabelList toData() {
        LabelList entry = new LabelList();
        entry.id = (int) tripleId;
        // labels always has three slots, in column order. Null columns stay null.
        entry.labels = new String[3];
        entry.labels[0] = first;
        entry.labels[1] = second;
        entry.labels[2] = third;

        return entry;
    }
}
