/*
 * SaveRecord subclass pairing Cell tiles with an Animal buildings array.
 */
package com.jalrimex.town.data;

public class MapUpdate extends SaveRecord
{
    public Cell[] tiles;
    public Animal[] buildings;
}
