/*
 * SaveRecord subclass holding a Range scores array, like RankTable.
 */
package com.jalrimex.town.data;

public class Scores extends SaveRecord
{
    public Range[] scores;
}
