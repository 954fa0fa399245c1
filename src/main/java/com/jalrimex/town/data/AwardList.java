/*
 * AchievementRecord array named awards, plus a long timestamp value.
 */
package com.jalrimex.town.data;

public class AwardList {
    public AchievementRecord[] awards;
    public long timestamp;
}
