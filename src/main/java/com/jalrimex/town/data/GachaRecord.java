package com.jalrimex.town.data;

public class GachaRecord {
    public long gachaId;
    public String name;
    public long cost;
    public long drawCount;
    public long bonusRate;
    public long rate;
    public long ticketId;
    public String iconName;

    /**
     * Converts this row into a {@link CodeEntry}; the name is not copied.
     */
    public CodeEntry toData() {
        // bonusRate and ticketId keep their long values. iconName becomes a version code, which is
        // -1 when the text is not recognised.
        CodeEntry degg = new CodeEntry();
        degg.gachaId = (int) gachaId;
        degg.cost = (int) cost;
        degg.drawCount = (int) drawCount;
        degg.bonusRate = bonusRate;
        degg.rate = (int) rate;
        degg.ticketId = ticketId;
        degg.iconName = MasterParser.parseVersion(iconName);
        return degg;
    }
}
