package com.jalrimex.town.data;

/**
 * An unset expiry reads 0, the same as an explicit 0.
 */
public class Expiry extends Message
{
    public long expiry;
}
