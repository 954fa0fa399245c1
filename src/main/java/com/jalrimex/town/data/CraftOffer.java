/*
 * SaveRecord subclass with Character items and Animal costs arrays, like BuyOffer.
 */
package com.jalrimex.town.data;

public class CraftOffer extends SaveRecord
{
    public Character[] items;
    public Animal[] costs;
}
