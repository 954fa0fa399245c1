/*
 * Holds int slot and status plus long start, end and last.
 */
package com.jalrimex.town.data;

public class Session
{
    public int slot;
    public long start;
    public long end;
    public long last;
    public int status;
}
