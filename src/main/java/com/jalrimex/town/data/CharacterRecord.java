package com.jalrimex.town.data;

public class CharacterRecord {
    public long characterId;
    public String name;
    public String descriptionKey;
    public String sizeName;
    public long price;
    public String categoryName;
    public String buildingType;
    public String sizeKind;
    public String epochName;
    public String attrName;
    public long hitPoints;
    public long attack;
    public long defense;
    public long speed;
    public String unlockName;
    public long unlockCost;
    public String hidden;
    public String special;
    public String animKey;
    public String locked;

    /**
     * Converts this row into a {@link BuildingInfo}.
     */
    public BuildingInfo toData() {
        // Each string column goes through its own parser: categoryName as a building attribute,
        // buildingType as a building category, sizeKind as a building type, attrName as a
        // currency, unlockName as a version, and animKey as a character.
        BuildingInfo character = new BuildingInfo();
        character.characterId = (int) characterId;
        character.name = MasterParser.passThrough(name);
        character.descriptionKey = MasterParser.passThroughText(descriptionKey);
        character.sizeName = MasterParser.parseBuildingSize(sizeName);
        character.price = (int) price;
        character.categoryName = MasterParser.parseBuildingAttr(categoryName);
        character.buildingType = MasterParser.parseBuildingCategory(buildingType);
        character.sizeKind = MasterParser.parseBuildingType(sizeKind);
        character.epochName = MasterParser.parseEpoch(epochName);
        character.attrName = MasterParser.parseCurrency(attrName);
        character.hitPoints = (int) hitPoints;
        character.attack = (int) attack;
        character.defense = (int) defense;
        character.speed = (int) speed;
        character.unlockName = MasterParser.parseVersion(unlockName);
        character.unlockCost = (int) unlockCost;
        // hidden, special and locked are true only for "true" in any case. A null column gives
        // false.
        character.hidden = Boolean.valueOf(hidden);
        character.special = Boolean.valueOf(special);
        character.animKey = MasterParser.parseCharacter(animKey);
        character.locked = Boolean.valueOf(locked);
        return character;
    }
}
