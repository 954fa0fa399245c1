/*
 * Turns one crop image row into a LabelList whose three labels are both growth resource ids, then
 * the complete image, in that order.
 */
package com.jalrimex.town.data;

public class TripleTextRecord {
    public long cropId;
    public String growResourceId1;
    public String growResourceId2;
    public String imageComplete;

    /** Converts to {@link LabelList}. */
    public LabelList toData() {
        LabelList entry = new LabelList();
        entry.id = (int) cropId;
        entry.labels = new String[3];
        entry.labels[0] = growResourceId1;
        entry.labels[1] = growResourceId2;
        entry.labels[2] = imageComplete;

        return entry;
    }
}
