/*
 * SaveRecord subclass adding a FriendUserEntry array named resources.
 */
package com.jalrimex.town.data;

public class ResourceSync extends SaveRecord {
    public FriendUserEntry[] resources;
}
