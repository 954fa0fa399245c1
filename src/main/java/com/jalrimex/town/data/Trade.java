/*
 * SaveRecord subclass pairing Range totals with a Character items array.
 */
package com.jalrimex.town.data;

public class Trade extends SaveRecord
{
    public Range[] totals;
    public Character[] items;
}
