/*
 * SaveRecord subclass pairing Dimensions units with Animal buildings.
 */
package com.jalrimex.town.data;

public class SyncData extends SaveRecord
{
    public Dimensions[] units;
    public Animal[] buildings;
}
