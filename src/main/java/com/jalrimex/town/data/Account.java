/*
 * Plain public-field holder for a name string plus int level and rank.
 */
package com.jalrimex.town.data;

public class Account
{
    public String name;
    public int level;
    public int rank;
}
