/*
 * SaveRecord subclass with Character items and Animal costs arrays.
 */
package com.jalrimex.town.data;

public class RepairOffer extends SaveRecord
{
    public Character[] items;
    public Animal[] costs;
}
