package com.jalrimex.town.data;

public class TextPairRecord {
    public long pairId;
    public String first;
    public String second;
    public String typeName;

    /** Converts to {@link TextGroup} with enum values resolved. */
    public TextGroup toData() {
        TextGroup entry = new TextGroup();
        entry.id = (int) pairId;
        // texts always has two slots, in column order. A null column leaves its slot null.
        entry.texts = new String[2];
        entry.texts[0] = first;
        entry.texts[1] = second;

        // Resolve int constants
        entry.count = MasterParser.parseBuildingAnim(typeName);

        return entry;
    }
}
