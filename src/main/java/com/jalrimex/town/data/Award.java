/*
 * GameTables.findBackgroundByName fills these fields and caches the instance in a list, so later
 * lookups of the same id return the same object.
 */
package com.jalrimex.town.data;

/**
 * A quest event, found by GameTables.findBackgroundByName(event id): the quest table's row of its
 * id (name, image, clear count, bonus), and the reward as the claim's reply sends it
 * (QuestEventRewardData: reward_building_id, reward_item_id), kept by GameData.handleEj.
 */
public class Award {
    public String id;
    public int buildingId;
    public int itemId;
    public String name;
    public int imageId;
    public int targetCount;
}
