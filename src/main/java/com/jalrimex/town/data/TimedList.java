package com.jalrimex.town.data;

/**
 * Holds Event, not Event2; the two are separate types.
 */
public class TimedList extends Message
{
    public Event[] events;
}
