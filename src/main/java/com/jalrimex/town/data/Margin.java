package com.jalrimex.town.data;

/**
 * Four independent ints with no sign or range checks.
 */
public class Margin
{
    public int top;
    public int right;
    public int bottom;
    public int left;
}
