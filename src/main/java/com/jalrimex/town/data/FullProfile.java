/*
 * Extends Entity with Stats, Contact, Friend and Slot2 arrays, and a Progress.
 */
package com.jalrimex.town.data;

public class FullProfile extends Entity
{
    public Stats stats;
    public Contact info;
    public Friend[] friends;
    public Slot2[] slots;
    public Progress progress;
}
