/*
 * EventRecord array named levels, paired with a long timestamp field.
 */
package com.jalrimex.town.data;

public class LevelList {
    public EventRecord[] levels;
    public long timestamp;
}
