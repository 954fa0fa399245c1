/*
 * Holds a long value and a long weight.
 */
package com.jalrimex.town.data;

public class Sample
{
    public long value;
    public long weight;
}
