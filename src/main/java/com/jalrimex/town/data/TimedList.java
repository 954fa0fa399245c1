package com.jalrimex.town.data;

/**
 * Holds Event, not FriendUserEntry; the two are separate types.
 */
public class TimedList extends SaveRecord
{
    public Event[] events;
}
