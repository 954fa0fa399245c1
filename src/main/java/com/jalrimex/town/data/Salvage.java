/*
 * SaveRecord subclass pairing Character items with Animal buildings.
 */
package com.jalrimex.town.data;

public class Salvage extends SaveRecord
{
    public Character[] items;
    public Animal[] buildings;
}
