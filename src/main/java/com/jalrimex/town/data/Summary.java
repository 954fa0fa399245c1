/*
 * SaveRecord subclass pairing Balance stats with a Cell2 resources array.
 */
package com.jalrimex.town.data;

public class Summary extends SaveRecord
{
    public Balance stats;
    public Cell2[] resources;
}
