/*
 * SaveRecord subclass with FriendUserEntry items and a long amount.
 */
package com.jalrimex.town.data;

public class Reward extends SaveRecord
{
    public FriendUserEntry[] items;
    public long amount;
}
