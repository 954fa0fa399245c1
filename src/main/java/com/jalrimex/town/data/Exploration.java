/*
 * SaveRecord subclass with two Route fields around a Cell2 findings array.
 */
package com.jalrimex.town.data;

public class Exploration extends SaveRecord
{
    public Route route;
    public Cell2[] findings;
    public Route trophy;
}
