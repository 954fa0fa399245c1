/*
 * SaveRecord subclass adding a FriendUserEntry array named images, as AssistSync does.
 */
package com.jalrimex.town.data;

public class ImageSync extends SaveRecord {
    public FriendUserEntry[] images;
}
