package com.jalrimex.town.data;

/**
 * Nothing here ties items to costs by index or length.
 */
public class SellOffer extends Message
{
    public Character[] items;
    public Animal[] costs;
}
