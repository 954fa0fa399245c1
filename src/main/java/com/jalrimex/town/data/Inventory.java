/*
 * SaveRecord subclass with one FriendUserEntry items array, like ItemBag and ItemList.
 */
package com.jalrimex.town.data;

public class Inventory extends SaveRecord
{
    public FriendUserEntry[] items;
}
