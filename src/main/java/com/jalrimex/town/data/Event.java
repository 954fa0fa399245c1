/*
 * Holds int kind and subKind plus a long time value.
 */
package com.jalrimex.town.data;

public class Event
{
    public int kind;
    public int subKind;
    public long time;
}
