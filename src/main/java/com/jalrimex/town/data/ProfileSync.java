/*
 * SaveRecord subclass with userId, a banned flag, coins, gems, and ItemInfo and Achievement
 * arrays.
 */
package com.jalrimex.town.data;

public class ProfileSync extends SaveRecord
{
    public long userId;
    public boolean banned;
    public long coins;
    public long gems;
    public ItemInfo[] quests;
    public Achievement[] rewards;
}
