/*
 * Holds seven ints: type, id, count, level, stars, minScore and rank.
 */
package com.jalrimex.town.data;

public class Requirement
{
    public int type;
    public int id;
    public int count;
    public int level;
    public int stars;
    public int minScore;
    public int rank;
}
