/*
 * Has the same single items field as ItemBag and Inventory, as its own type.
 */
package com.jalrimex.town.data;

public class ItemList extends SaveRecord
{
    public FriendUserEntry[] items;
}
