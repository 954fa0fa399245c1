/*
 * CharacterRecord quests and TextPairRecord rewards arrays, sharing one timestamp.
 */
package com.jalrimex.town.data;

public class QuestBundle {
    public CharacterRecord[] quests;
    public TextPairRecord[] rewards;
    public long timestamp;
}
