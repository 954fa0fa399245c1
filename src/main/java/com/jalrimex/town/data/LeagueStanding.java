/*
 * SaveRecord subclass with int rank and points plus CalendarEntry, BaseStats and Cell2 arrays.
 */
package com.jalrimex.town.data;

public class LeagueStanding extends SaveRecord
{
    public int rank;
    public int points;
    public CalendarEntry[] matches;
    public BaseStats[] prizes;
    public Cell2[] resources;
}
