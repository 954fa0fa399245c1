/*
 * One friend's profile and relation state: ids, level and total exp, friendship, platform, board
 * scope, counters and flags, and lastRelationTime. All are set field by field.
 */
package com.jalrimex.town.data;

public class FriendUserEntry
{
    public String userId;
    public String userName;
    public String comment;
    public int level;
    public long totalExp;
    public int friendship;
    public boolean visitBonus;
    public int sex;
    public String graphic;
    public int friendStatus;
    public int platform;
    public int bbsScope;
    public boolean presentSend;
    public int friendCount;
    public int assistRemainCount;
    public boolean isNg;
    public boolean isFavorite;
    public long lastRelationTime;
}
