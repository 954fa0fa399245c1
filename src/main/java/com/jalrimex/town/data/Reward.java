package com.jalrimex.town.data;

/**
 * amount defaults to 0 and is independent of the items array.
 */
public class Reward extends Message
{
    public Event2[] items;
    public long amount;
}
