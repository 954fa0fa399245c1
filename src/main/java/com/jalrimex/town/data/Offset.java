/*
 * SaveRecord subclass carrying a single long offset.
 */
package com.jalrimex.town.data;

public class Offset extends SaveRecord
{
    public long offset;
}
