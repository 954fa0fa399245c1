/*
 * SaveRecord subclass pairing a Character items array with an Animal costs array.
 */
package com.jalrimex.town.data;

public class BuyOffer extends SaveRecord
{
    public Character[] items;
    public Animal[] costs;
}
