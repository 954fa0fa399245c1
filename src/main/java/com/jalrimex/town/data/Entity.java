/*
 * Base holder with a label, an int level, and long created and updated; Character2 and FullProfile
 * extend it.
 */
package com.jalrimex.town.data;

public class Entity
{
    public String label;
    public int level;
    public long created;
    public long updated;
}
