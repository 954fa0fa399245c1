/*
 * SaveRecord subclass holding a Range rows array, the same shape as Scores.
 */
package com.jalrimex.town.data;

public class RankTable extends SaveRecord
{
    public Range[] rows;
}
