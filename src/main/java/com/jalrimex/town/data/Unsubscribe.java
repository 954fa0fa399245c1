package com.jalrimex.town.data;

/**
 * Adds session and items to SaveRecord; no reply fills them, so items stays empty.
 */
public class Unsubscribe extends SaveRecord
{
    public FriendUserEntry session;
    public Margin[] items = new Margin[0];
}
