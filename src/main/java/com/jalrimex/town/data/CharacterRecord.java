package com.jalrimex.town.data;

public class CharacterRecord {
    public long buildingId;
    public String nameId;
    public String thumbId;
    public String sizeId;
    public long size;
    public String attr;
    public String category;
    public String type;
    public String epoch;
    public String currency;
    public long level;
    public long levelMax;
    public long buildMax;
    public long happiness;
    public String version;
    public long sort;
    public String isSell;
    public String isExchange;
    public String animKey;
    public String isNew;

    /**
     * Converts this row into a {@link BuildingInfo}.
     */
    public BuildingInfo toData() {
        // Each string column goes through its own parser: attr as a building attribute,
        // category as a building category, type as a building type, currency as a currency,
        // version as a version, and animKey as a character.
        BuildingInfo character = new BuildingInfo();
        character.characterId = (int) buildingId;
        character.name = MasterParser.passThrough(nameId);
        character.descriptionKey = MasterParser.passThroughText(thumbId);
        character.sizeName = MasterParser.parseBuildingSize(sizeId);
        character.price = (int) size;
        character.categoryName = MasterParser.parseBuildingAttr(attr);
        character.buildingType = MasterParser.parseBuildingCategory(category);
        character.sizeKind = MasterParser.parseBuildingType(type);
        character.epochName = MasterParser.parseEpoch(epoch);
        character.attrName = MasterParser.parseCurrency(currency);
        character.hitPoints = (int) level;
        character.attack = (int) levelMax;
        character.defense = (int) buildMax;
        character.speed = (int) happiness;
        character.unlockName = MasterParser.parseVersion(version);
        character.unlockCost = (int) sort;
        // isSell, isExchange and isNew are true only for "true" in any case. A null column gives
        // false.
        character.hidden = Boolean.valueOf(isSell);
        character.special = Boolean.valueOf(isExchange);
        character.animKey = MasterParser.parseCharacter(animKey);
        character.locked = Boolean.valueOf(isNew);
        return character;
    }
}
