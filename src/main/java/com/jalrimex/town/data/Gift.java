/*
 * SaveRecord subclass with a FriendUserEntry items array and a long ticket.
 */
package com.jalrimex.town.data;

public class Gift extends SaveRecord
{
    public FriendUserEntry[] items;
    public long ticket;
}
