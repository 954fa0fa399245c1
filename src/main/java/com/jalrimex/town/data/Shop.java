/*
 * Save record adding a shops array to SaveRecord's inherited fields.
 */
package com.jalrimex.town.data;

public class Shop extends SaveRecord
{
    public FriendUserEntry[] shops;
}
