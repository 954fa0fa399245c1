/*
 * SaveRecord subclass holding only a FriendUserEntry items array.
 */
package com.jalrimex.town.data;

public class ItemBag extends SaveRecord
{
    public FriendUserEntry[] items;
}
