/*
 * SaveRecord subclass carrying a single long time.
 */
package com.jalrimex.town.data;

public class Timestamp extends SaveRecord
{
    public long time;
}
