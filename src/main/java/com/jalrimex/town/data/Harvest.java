package com.jalrimex.town.data;

/**
 * amount is not computed from crops2; both are set independently.
 */
public class Harvest extends Message
{
    public long amount;
    public Event2[] crops2;
}
