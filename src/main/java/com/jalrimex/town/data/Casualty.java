package com.jalrimex.town.data;

/**
 * Not a Combatant subtype, though it shares the name and icon fields.
 */
public class Casualty
{
    public String name;
    public String icon;
    public int slot;
    public int quality;
}
