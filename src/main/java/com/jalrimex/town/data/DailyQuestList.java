/*
 * GachaRecord array named dailyQuests, paired with a long timestamp.
 */
package com.jalrimex.town.data;

public class DailyQuestList {
    public GachaRecord[] dailyQuests;
    public long timestamp;
}
