/*
 * ObjectRecord array named crafts, paired with a long timestamp field.
 */
package com.jalrimex.town.data;

public class CraftList {
    public ObjectRecord[] crafts;
    public long timestamp;
}
