package com.jalrimex.town.data;

public class EventRecord {
    public long eventId;
    public String typeName;
    public long startTime;
    public long endTime;
    public long rewardCount;
    public String rankName;
    public String active;

    /** Converts to {@link CompositeRecipe} with enum values resolved. */
    public CompositeRecipe toData() {
        // startTime and endTime are narrowed to int, so times above 2147483647 wrap negative.
        // rankName is read as a version code.
        CompositeRecipe entry = new CompositeRecipe();
        entry.eventId = (int) eventId;
        entry.typeName = MasterParser.parseCompositeCategory(typeName);
        entry.startTime = (int) startTime;
        entry.endTime = (int) endTime;
        entry.rewardCount = (int) rewardCount;
        entry.rankName = MasterParser.parseVersion(rankName);
        // active is false unless the column is "true" in any case.
        entry.active = Boolean.valueOf(active);

        return entry;
    }
}
