/*
 * Turns one building image row into a TextGroup whose two texts are the complete and animation
 * image names, with count set from parseBuildingAnim, so "true" gives 1 and unknown text -1.
 */
package com.jalrimex.town.data;

public class TextPairRecord {
    public long buildingId;
    public String imageComplete;
    public String imageAnimation;
    public String animationAttr;

    /** Converts to {@link TextGroup} with enum values resolved. */
    public TextGroup toData() {
        TextGroup entry = new TextGroup();
        entry.id = (int) buildingId;
        entry.texts = new String[2];
        entry.texts[0] = imageComplete;
        entry.texts[1] = imageAnimation;

        // Resolve int constants
        entry.count = MasterParser.parseBuildingAnim(animationAttr);

        return entry;
    }
}
