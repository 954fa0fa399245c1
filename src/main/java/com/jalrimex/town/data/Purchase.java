package com.jalrimex.town.data;

/**
 * price is stored as given; nothing here derives it from goods.
 */
public class Purchase extends Message
{
    public Event2[] goods;
    public long price;
}
