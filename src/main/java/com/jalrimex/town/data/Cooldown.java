/*
 * SaveRecord subclass carrying one long duration, zero by default.
 */
package com.jalrimex.town.data;

public class Cooldown extends SaveRecord
{
    public long duration;
}
