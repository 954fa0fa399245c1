/*
 * SaveRecord subclass with userId, online, coins and gems, plus ItemInfo, Achievement and
 * TextEntry arrays.
 */
package com.jalrimex.town.data;

public class PlayerSync extends SaveRecord
{
    public long userId;
    public boolean online;
    public long coins;
    public long gems;
    public ItemInfo[] quests;
    public Achievement[] rewards;
    public TextEntry[] events;
}
