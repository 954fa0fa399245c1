package com.jalrimex.town.data;

public class MedalRecord {
    public long itemId;
    public String imagePath;

    /**
     * Converts this row into a {@link TextEntry3}.
     */
    public TextEntry3 toData() {
        // The id is narrowed to int, and imagePath is stored as the text unchanged.
        TextEntry3 award = new TextEntry3();
        award.id = (int) itemId;
        award.text = imagePath;
        return award;
    }
}
