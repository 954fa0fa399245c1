/*
 * SaveRecord subclass with Character items and Animal costs arrays, like BuyOffer.
 */
package com.jalrimex.town.data;

public class SellOffer extends SaveRecord
{
    public Character[] items;
    public Animal[] costs;
}
