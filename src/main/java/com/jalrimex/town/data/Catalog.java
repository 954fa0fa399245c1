/*
 * SaveRecord subclass holding Requirement goods and a Cell2 resources array.
 */
package com.jalrimex.town.data;

public class Catalog extends SaveRecord
{
    public Requirement[] goods;
    public Cell2[] resources;
}
