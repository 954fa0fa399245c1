/*
 * SaveRecord subclass adding four arrays, each null until assigned.
 */
package com.jalrimex.town.data;

public class PremiumStorage extends SaveRecord
{
    public Range[] items;
    public Dimensions[] characters;
    public Character[] events;
    public Cell[] collections;
}
