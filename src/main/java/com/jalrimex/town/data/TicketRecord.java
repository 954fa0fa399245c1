package com.jalrimex.town.data;

public class TicketRecord {
    public long ticketId;
    public String name;
    public String description;
    public String categoryName;
    public String useName;
    public long price;
    public String iconName;

    /**
     * Converts this row into an {@link ItemInfo2}.
     */
    public ItemInfo2 toData() {
        // useName maps both gacha names to 1 and unrecognised text to -1. iconName is parsed as a
        // version code, not kept as text.
        ItemInfo2 perk = new ItemInfo2();
        perk.ticketId = (int) ticketId;
        perk.name = MasterParser.passThrough(name);
        perk.description = MasterParser.passThroughText(description);
        perk.categoryName = MasterParser.parseItemCategory(categoryName);
        perk.useName = MasterParser.parseItemUseType(useName);
        perk.price = (int) price;
        perk.iconName = MasterParser.parseVersion(iconName);
        return perk;
    }
}
