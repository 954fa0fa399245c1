/*
 * SaveRecord subclass whose single added field is a FriendUserEntry array.
 */
package com.jalrimex.town.data;

public class AssistSync extends SaveRecord {
    public FriendUserEntry[] assists;
}
