/*
 * SaveRecord subclass carrying a single long expiry value.
 */
package com.jalrimex.town.data;

public class Expiry extends SaveRecord
{
    public long expiry;
}
