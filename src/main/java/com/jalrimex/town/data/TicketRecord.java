package com.jalrimex.town.data;

public class TicketRecord {
    public long itemId;
    public String nameId;
    public String thumbId;
    public String category;
    public String usetype;
    public long sort;
    public String version;

    /**
     * Converts this row into an {@link ItemInfo2}.
     */
    public ItemInfo2 toData() {
        // usetype maps both gacha names to 1 and unrecognised text to -1. version is parsed as a
        // version code, not kept as text.
        ItemInfo2 perk = new ItemInfo2();
        perk.ticketId = (int) itemId;
        perk.name = MasterParser.passThrough(nameId);
        perk.description = MasterParser.passThroughText(thumbId);
        perk.categoryName = MasterParser.parseItemCategory(category);
        perk.useName = MasterParser.parseItemUseType(usetype);
        perk.price = (int) sort;
        perk.iconName = MasterParser.parseVersion(version);
        return perk;
    }
}
