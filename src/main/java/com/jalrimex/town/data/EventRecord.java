package com.jalrimex.town.data;

public class EventRecord {
    public long compositeId;
    public String category;
    public long resultBuildingId;
    public long resultItemId;
    public long sort;
    public String version;
    public String isNew;

    /** Converts to {@link CompositeRecipe} with enum values resolved. */
    public CompositeRecipe toData() {
        // resultBuildingId and resultItemId are narrowed to int, so ids above 2147483647 wrap
        // negative. version is read as a version code.
        CompositeRecipe entry = new CompositeRecipe();
        entry.eventId = (int) compositeId;
        entry.typeName = MasterParser.parseCompositeCategory(category);
        entry.startTime = (int) resultBuildingId;
        entry.endTime = (int) resultItemId;
        entry.rewardCount = (int) sort;
        entry.rankName = MasterParser.parseVersion(version);
        // isNew is false unless the column is "true" in any case.
        entry.active = Boolean.valueOf(isNew);

        return entry;
    }
}
