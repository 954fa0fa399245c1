/*
 * SaveRecord subclass with Character items and Animal costs arrays, like SellOffer.
 */
package com.jalrimex.town.data;

public class RecycleOffer extends SaveRecord
{
    public Character[] items;
    public Animal[] costs;
}
