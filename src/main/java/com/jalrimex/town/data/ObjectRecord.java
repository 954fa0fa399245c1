package com.jalrimex.town.data;

public class ObjectRecord {
    public long objectId;
    public long width;
    public long height;
    public long buildCost;
    public long upkeep;
    public long income;
    public long population;
    public long happiness;
    public long durability;

    /**
     * Converts this row into a {@link Progress2}.
     */
    public Progress2 toData() {
        Progress2 info = new Progress2();
        info.id = (int) objectId;
        info.hp = width;
        info.attack = height;
        info.defense = buildCost;
        info.speed = upkeep;
        info.cost = income;
        info.duration = population;
        info.rank = happiness;
        info.price = durability;
        return info;
    }
}
