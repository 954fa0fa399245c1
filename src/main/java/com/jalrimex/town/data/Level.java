/*
 * Wraps a single int value, zero until assigned.
 */
package com.jalrimex.town.data;

public class Level
{
    public int value;
}
