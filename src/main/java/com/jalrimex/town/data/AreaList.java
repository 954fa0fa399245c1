/*
 * Holds an ImageRecord array, areas, together with a long timestamp.
 */
package com.jalrimex.town.data;

public class AreaList {
    public ImageRecord[] areas;
    public long timestamp;
}
