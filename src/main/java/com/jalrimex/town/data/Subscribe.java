package com.jalrimex.town.data;

/**
 * Carries no fields of its own beyond Message.
 */
public class Subscribe extends SaveRecord
{
    public FriendUserEntry session;
    public Margin[] items = new Margin[0];
}
