/*
 * SaveRecord subclass with a user id, online flag, coins, gems and four arrays.
 */
package com.jalrimex.town.data;

public class FullSync extends SaveRecord
{
    public long userId;
    public boolean online;
    public long coins;
    public long gems;
    public ItemInfo[] quests;
    public Combatant[] armies;
    public Achievement[] rewards;
    /**
     * Starts as an empty array rather than null, unlike the other arrays here.
     */
    public Character[] buildings = new Character[0];
}
