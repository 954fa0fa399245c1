/*
 * SaveRecord subclass carrying a single long amount, zero until assigned.
 */
package com.jalrimex.town.data;

public class Amount extends SaveRecord
{
    public long amount;
}
