package com.jalrimex.town.data;

/**
 * No declared fields; it inherits whatever SaveRecord defines.
 */
public class Unsubscribe extends SaveRecord
{
    public FriendUserEntry session;
    public Margin[] items = new Margin[0];
}
