package com.jalrimex.town.data;

public class MedalRecord {
    public long medalId;
    public String name;

    /**
     * Converts this row into a {@link TextEntry3}.
     */
    public TextEntry3 toData() {
        // The id is narrowed to int, and name is stored as the text unchanged.
        TextEntry3 award = new TextEntry3();
        award.id = (int) medalId;
        award.text = name;
        return award;
    }
}
