/*
 * SaveRecord subclass wrapping a SaveState zones array.
 */
package com.jalrimex.town.data;

public class ZoneList extends SaveRecord
{
    public SaveState[] zones;
}
