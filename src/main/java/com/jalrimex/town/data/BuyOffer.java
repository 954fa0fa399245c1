package com.jalrimex.town.data;

/**
 * Same fields as SellOffer, kept as a distinct type.
 */
public class BuyOffer extends Message
{
    public Character[] items;
    public Animal[] costs;
}
