package com.jalrimex.town.data;

public class GachaRecord {
    public long mapNo;
    public String name;
    public long mapNum;
    public long moneyLevel;
    public long money;
    public long coinLevel;
    public long coin;
    public String iconName;

    /**
     * Converts this row into a {@link CodeEntry}; the name is not copied.
     */
    public CodeEntry toData() {
        // money and coin keep their long values. iconName becomes a version code, which is -1
        // when the text is not recognised.
        CodeEntry degg = new CodeEntry();
        degg.gachaId = (int) mapNo;
        degg.cost = (int) mapNum;
        degg.drawCount = (int) moneyLevel;
        degg.bonusRate = money;
        degg.rate = (int) coinLevel;
        degg.ticketId = coin;
        degg.iconName = MasterParser.parseVersion(iconName);
        return degg;
    }
}
