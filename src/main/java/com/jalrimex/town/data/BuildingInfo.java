/*
 * Holds one building master row. It is filled either field by field after the empty constructor,
 * or all at once by the twenty-argument constructor, whose parameters follow field order.
 * GameTables matches characterId in findBuilding, filters on categoryName in listBuildings with 3
 * folded into 1, reads hidden in isSpecial and reads special in isReplantable.
 */
package com.jalrimex.town.data;

/**
 * Row of the building master table (BuildingTableData), made by CharacterRecord.toData().
 * Columns: characterId building_id, name name_id, descriptionKey thumb_id, sizeName size_id,
 * price size, categoryName attr, buildingType category, sizeKind type, epochName epoch,
 * attrName currency, hitPoints level, attack level_max, defense build_max, speed happiness,
 * unlockName version, unlockCost sort, hidden is_sell, special is_exchange, animKey _character,
 * locked is_new.
 */
public class BuildingInfo {
    public int characterId;
    public String name;
    public String descriptionKey;
    public int sizeName;
    public int price;
    /**
     * The tab key for GameTables.listBuildings. A value of 3 is listed under tab 1.
     */
    public int categoryName;
    public int buildingType;
    public int sizeKind;
    public int epochName;
    public int attrName;
    public int hitPoints;
    public int attack;
    public int defense;
    public int speed;
    public int unlockName;
    public int unlockCost;
    /**
     * Read by GameTables.isSpecial as whether the building may be sold.
     */
    public boolean hidden;
    /**
     * Read by GameTables.isReplantable as whether the building may be exchanged.
     */
    public boolean special;
    public int animKey;
    public boolean locked;

    /**
     * Leaves every field at its default (0, false or null) so the fields can be assigned one by
     * one.
     */
    public BuildingInfo() {}

    public BuildingInfo(int characterId, String name, String descriptionKey, int sizeName, int price,
            int categoryName, int buildingType, int sizeKind, int epochName, int attrName,
            int hitPoints, int attack, int defense, int speed, int unlockName, int unlockCost,
            boolean hidden, boolean special, int animKey, boolean locked) {
        this.characterId = characterId;
        this.name = name;
        this.descriptionKey = descriptionKey;
        this.sizeName = sizeName;
        this.price = price;
        this.categoryName = categoryName;
        this.buildingType = buildingType;
        this.sizeKind = sizeKind;
        this.epochName = epochName;
        this.attrName = attrName;
        this.hitPoints = hitPoints;
        this.attack = attack;
        this.defense = defense;
        this.speed = speed;
        this.unlockName = unlockName;
        this.unlockCost = unlockCost;
        this.hidden = hidden;
        this.special = special;
        this.animKey = animKey;
        this.locked = locked;
    }
}
