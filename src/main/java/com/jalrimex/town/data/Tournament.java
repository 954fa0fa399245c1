/*
 * SaveRecord subclass with an int round plus CalendarEntry, BaseStats and Cell2 arrays.
 */
package com.jalrimex.town.data;

public class Tournament extends SaveRecord
{
    public int round;
    public CalendarEntry[] matches;
    public BaseStats[] prizes;
    public Cell2[] resources;
}
