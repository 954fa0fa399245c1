/*
 * SaveRecord subclass carrying a single long millis value.
 */
package com.jalrimex.town.data;

public class Delay extends SaveRecord
{
    public long millis;
}
