/*
 * SaveRecord subclass holding only a Cell2 resources array.
 */
package com.jalrimex.town.data;

public class ResourceList extends SaveRecord
{
    public Cell2[] resources;
}
