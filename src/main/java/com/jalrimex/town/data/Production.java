/*
 * SaveRecord subclass pairing Economy stats with a Cell2 resources array.
 */
package com.jalrimex.town.data;

public class Production extends SaveRecord
{
    public Economy stats;
    public Cell2[] resources;
}
