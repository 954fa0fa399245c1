package com.jalrimex.town.data;

/**
 * The reward of a quest event as the replies send it (QuestEventRewardData: event_id,
 * reward_building_id, reward_item_id), kept by GameData.handleEj and found by
 * GameTables.findBackgroundByName(event id). No reply or cached table carries the event quest's
 * name, image and target count, so those stay unset.
 */
public class Award {
    public String id;
    public int buildingId;
    public int itemId;
    public String name;
    public int imageId;
    public int targetCount;
}
