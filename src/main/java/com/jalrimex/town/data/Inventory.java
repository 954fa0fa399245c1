package com.jalrimex.town.data;

/**
 * items is null, not empty, until assigned.
 */
public class Inventory extends Message
{
    public Event2[] items;
}
