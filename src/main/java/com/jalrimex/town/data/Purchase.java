/*
 * SaveRecord subclass with FriendUserEntry goods and a long price.
 */
package com.jalrimex.town.data;

public class Purchase extends SaveRecord
{
    public FriendUserEntry[] goods;
    public long price;
}
