/*
 * PointRecord array named maps, paired with a long timestamp field.
 */
package com.jalrimex.town.data;

public class MapList {
    public PointRecord[] maps;
    public long timestamp;
}
