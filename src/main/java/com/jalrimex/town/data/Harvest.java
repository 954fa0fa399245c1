/*
 * SaveRecord subclass with a long amount, a FriendUserEntry crops2 array and a session entry.
 */
package com.jalrimex.town.data;

public class Harvest extends SaveRecord
{
    public long amount;
    public FriendUserEntry[] crops2;
    public FriendUserEntry session;
}
